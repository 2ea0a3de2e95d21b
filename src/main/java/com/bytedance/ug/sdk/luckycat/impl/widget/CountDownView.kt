package com.bytedance.ug.sdk.luckycat.impl.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.TextView

/**
 * A close button that counts down: after startCountDown it is disabled for the given seconds,
 * showing the seconds left when showSeconds is set, then reads "关闭" and can be tapped.
 */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var timer: CountDownTimer? = null

    fun startCountDown(seconds: Int, showSeconds: Boolean) {
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                text = if (showSeconds) ((millisUntilFinished + 999) / 1000).toString() + "s" else ""
            }

            override fun onFinish() {
                text = "关闭"
                isEnabled = true
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
