/*
 * Shows short toasts through the application context; showToast and showMessage are plain aliases
 * of show.
 */
package app.common.rx

import android.widget.Toast
import com.core.app.App

object ToastUtils {
    fun show(message: String) {
        Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String) = show(message)

    fun showMessage(message: String) = show(message)
}
