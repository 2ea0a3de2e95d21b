/*
 * Provides a countdown that can be paused: pausing cancels the CountDownTimer, and resuming builds
 * a new one for the remaining time last reported by onTick. reset and restart go back to
 * totalTime.
 */
package app.ixdatra.timer

import android.os.CountDownTimer

/**
 * 可以暂停的倒计时
 */
class PausableCountdown(
    private val totalTime: Long,
    private val intervalMillis: Long,
    private val callback: TimerCallback
) {
    private var timer: CountDownTimer? = null
    /**
     * Updated only on ticks, so pausing 3.5 s into a 10 s count with 1 s ticks resumes from about
     * 7 s, not 6.5 s.
     */
    private var remainingTime: Long = totalTime
    private var isPaused: Boolean = false

    private var isFinished: Boolean = false

    /**
     * Leaves a fresh full-length timer built but not started, marked paused so the next start or
     * resume runs it.
     */
    fun reset() {
        cancel()
        remainingTime = totalTime
        start(totalTime)
        isPaused = true
    }

    private fun start(remainingTime: Long) {
        isFinished = false
        timer = object : CountDownTimer(remainingTime, intervalMillis) {
            override fun onFinish() {
                isFinished = true
                callback.onFinish()
            }


            override fun onTick(millisUntilFinished: Long) {
                this@PausableCountdown.remainingTime = millisUntilFinished
                callback.onTick(this@PausableCountdown.remainingTime)
            }

        }
    }

    fun start() {
        if (timer == null) {
            start(totalTime)
        }
        if (isPaused) {
            start(remainingTime)
            isPaused = false
        }

        timer?.start()
    }


    fun restart() {
        reset()
        isPaused = false
        timer?.start()
    }


    fun pause() {
        isPaused = true
        timer?.cancel()
    }

    fun resume() {
        if (isPaused) {
            start()
        }
    }

    fun cancel() {
        timer?.cancel()
    }
}
