/*
 * Receives each tick's remaining milliseconds and the end of a PausableCountdown.
 */
package app.ixdatra.timer

interface TimerCallback {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
}
