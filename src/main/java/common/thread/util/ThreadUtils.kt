/*
 * Runs actions on the main thread or on a given executor.
 */
package common.thread.util

import android.app.Activity
import androidx.core.content.ContextCompat
import com.core.app.App
import java.util.concurrent.Executor

/** The app's default executor: the main thread, where work that touches views must run. */
fun defaultExecutor(): Executor = ContextCompat.getMainExecutor(App.context)

/** Hands the action to the executor; flag is passed through by the callers and not used. */
fun runOnExecutor(activity: Activity, executor: Executor, flag: Int, action: () -> Unit) {
    // activity and flag are not used; only the executor decides where the action runs.
    executor.execute(action)
}

fun runOnMainThread(activity: Activity, action: () -> Unit) {
    // Runs at once on the main thread, and otherwise posts there.
    activity.runOnUiThread(action)
}
