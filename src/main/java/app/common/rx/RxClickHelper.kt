/*
 * Turns clicks on a View into calls on a ClickListener through RxView, keeping only the first
 * click in each time window with throttleFirst. setOnClick goes through debounceClicks, which uses
 * a fixed two-second window.
 */
package app.common.rx

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object RxClickHelper {
    fun throttleClicks(view: View, millis: Long, onEvent: ClickListener) {
        RxView
            .clicks(view)
            .throttleFirst(millis, TimeUnit.MILLISECONDS)
            .subscribe {    onEvent.onClick() }
    }

    fun debounceClicks(view: View, onEvent: ClickListener) {
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe { onEvent.onClick() }
    }
    fun setOnClick(view: View, callback: OnClickCallback) = debounceClicks(view, callback)

    interface ClickListener {
        fun onClick()
    }

    interface OnClickCallback : ClickListener
}
