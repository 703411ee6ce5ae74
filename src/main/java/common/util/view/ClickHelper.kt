/*
 * Routes throttled clicks to RxClickHelper.
 */
package common.util.view

import android.view.View
import app.common.rx.RxClickHelper

/**
 * The throttled click of [RxClickHelper] under this screen's name.
 */
object ClickHelper {
    fun setOnClick(view: View, callback: OnClickCallback) = RxClickHelper.debounceClicks(view, callback)

    /**
     * Extends ClickListener, so setOnClick hands the callback over without wrapping it.
     */
    interface OnClickCallback : RxClickHelper.ClickListener
}
