/*
 * Declares the three countdown events that a listener must handle.
 */
package timer.countdown.core

/**
 * What a countdown reports: each tick with the time left, the end, or a stop before the end.
 */
abstract class CountDownListener {
    abstract fun onTick(millis: Long)
    abstract fun onFinish()
    abstract fun onCancel()
}
