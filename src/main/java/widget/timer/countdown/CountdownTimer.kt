/*
 * Wraps Android's CountDownTimer so that one listener gets the ticks and then either the end or a
 * cancel.
 */
package widget.timer.countdown

import android.os.CountDownTimer
import timer.countdown.core.CountDownListener

/**
 * A countdown of millisInFuture that ticks every countDownInterval on the main thread. start()
 * begins it again from the full time; stop() ends a running countdown and reports onCancel.
 */
class CountdownTimer(private val millisInFuture: Long, private val countDownInterval: Long) {
    private var timer: CountDownTimer? = null
    private var listener: CountDownListener? = null

    fun start(listener: CountDownListener) {
        // Restarting a running countdown first reports onCancel to the previous listener, because
        // listener is replaced only afterwards.
        stop()
        this.listener = listener
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) = listener.onTick(millisUntilFinished)

            override fun onFinish() {
                // Cleared at the end, so a later stop() returns early and reports no cancel.
                timer = null
                listener.onFinish()
            }
        }.start()
    }

    fun stop() {
        val running = timer ?: return
        // Cleared before cancel, so a second stop() does nothing.
        timer = null
        running.cancel()
        listener?.onCancel()
    }
}
