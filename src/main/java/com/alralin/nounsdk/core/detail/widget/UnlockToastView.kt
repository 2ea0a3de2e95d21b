/*
 * Shows one unlock toast at a time for a PendantInfo: it slides and fades a container in,
 * schedules its own dismissal on a main-looper Handler, then slides it back out. show() either
 * displays the type at once or, while a toast is up, stores it as pending and starts the exit. The
 * exit animation's end callback clears the state and shows any pending type. The animating and
 * ready flags, together with currentType, gate dismiss() so that only one exit runs, and only
 * after showHeader has filled in the view.
 */
package com.alralin.nounsdk.core.detail.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alralin.nounsdk.noun_lite.R

import sdk.internal.app.base.widget.model.PendantInfo
import app.config.model.LocalSettings
import sdk.internal.app.core.util.DensityUtil
import app.alvenix.sdk.core.event.EventTracker

class UnlockToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs) {

    /**
     * The toast now on screen. It is set in show() or by the exit animation's end callback, and
     * cleared only when the exit animation ends.
     */
    private var currentType: PendantInfo? = null

    // Type to show once the current toast has been dismissed
    private var pendingType: PendantInfo? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.noun_detail_top_toast, this, true)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kept in one field so that removeCallbacks can cancel exactly the delayed dismissal posted by
     * showHeader.
     */
    private val dismissTask: Runnable = Runnable { dismissDelayed() }

    private fun dismissDelayed() {
        dismiss()
    }

    /**
     * Cancels the scheduled auto-dismiss and dismisses immediately. It returns early when nothing
     * is shown, or when an exit is already running, because that animation clears the state
     * itself.
     */
    fun flushDismiss() {
        mainHandler.removeCallbacks(dismissTask)
        if (currentType == null) {
            return
        }
        if (animating) {
            return
        }
        dismiss()
    }

    /**
     * The pending timer is always cancelled first. When a toast is already up, a running exit
     * animation will pick up pendingType when it ends; otherwise dismiss() starts that exit here.
     */
    fun show(type: PendantInfo) {
        mainHandler.removeCallbacks(dismissTask)
        if (currentType != null) {
            pendingType = type
            if (!animating) {
                dismiss()
            }
            return
        }
        currentType = type
        showHeader()
    }

    /**
     * True only while the exit animation runs, so a second dismiss() cannot start another one.
     */
    private var animating = false
    /**
     * Set by showHeader and reset when the exit ends, so dismiss() does nothing before a toast has
     * been populated.
     */
    private var ready = false
    private fun dismiss() {
        if (animating) {
            return
        }
        if (!ready) {
            return
        }
        if (currentType == null) {
            return
        }
        animating = true
        // Progress runs from 0 to 1 over 200 ms. The container moves up by as much as 30 dp while
        // alpha falls from 1 to 0; at 0.5, translationY is dp(-15) and alpha is 0.5.
        val anim = ValueAnimator.ofFloat(0f, 1.0f)
        anim.interpolator = LinearInterpolator()
        anim.setDuration(200)
        anim.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator? ->
            findViewById<FrameLayout>(
                R.id.noun_fl_container
            ).translationY = DensityUtil.dp(-30 * (animation!!.animatedValue as Float))
            findViewById<FrameLayout>(
                R.id.noun_fl_container
            ).alpha = (1 - (animation.animatedValue as Float))
        })
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // State is cleared before promoting pendingType, so showHeader reads the new type, and
            // ready stays false until showHeader sets it again.
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                ready = false
                currentType = null
                if (pendingType != null) {
                    currentType = pendingType
                    pendingType = null
                    showHeader()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        anim.start()
    }

    @SuppressLint("SetTextI18n")
    private fun showHeader() {
        // A local copy lets the when branches smart-cast the mutable property.
        val currentType = currentType
        when (currentType) {
            is PendantInfo.AutoCountDown -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = GONE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = VISIBLE
                findViewById<TextView>(R.id.noun_tv_detail_top_cancel)
                    .setOnClickListener { v -> onCancelClicked(v) }
                findViewById<TextView>(R.id.noun_tv_detail_top_price).text =
                    "看点-" + currentType.points()
                findViewById<TextView>(R.id.noun_tv_detail_top_count_down).text = "5s"
                findViewById<TextView>(R.id.noun_tv_detail_top_hint).text = "后自动解锁下一集 "
                findViewById<TextView>(
                    R.id.noun_tv_detail_top_count_down
                ).visibility = VISIBLE

                // A fixed 5000 ms delay, matching the "5s" label set above.
                mainHandler.postDelayed(dismissTask, 5 * 1000L)
            }

            is PendantInfo.AutoCountDownAd -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = GONE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = VISIBLE
                findViewById<TextView>(R.id.noun_tv_detail_top_cancel)
                    .setOnClickListener { v -> onTipsClicked(v) }
                findViewById<TextView>(R.id.noun_tv_detail_top_count_down).visibility = GONE
                findViewById<TextView>(R.id.noun_tv_detail_top_price).text = "看广告解锁"
                findViewById<TextView>(R.id.noun_tv_detail_top_hint).text = "即将自动解锁下一集 "

                // The delay comes from the type's seconds(); for example, seconds() = 3 gives 3000
                // ms.
                mainHandler.postDelayed(dismissTask, currentType.seconds() * 1000L)
            }

            is PendantInfo.Consume -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text = "看点-" + currentType.points()

                mainHandler.postDelayed(dismissTask, 2 * 1000L)
            }

            is PendantInfo.AutoConsume -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text =
                    "自动解锁 看点-" + currentType.points()

                mainHandler.postDelayed(dismissTask, 2 * 1000L)
            }

            is PendantInfo.Free -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text = "会员免费解锁"

                mainHandler.postDelayed(dismissTask, 2 * 1000L)
            }

            is PendantInfo.Unlocked -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text = "解锁成功"

                mainHandler.postDelayed(dismissTask, 2 * 1000L)
            }

            // With no type nothing is populated, but ready is still set and the entry animation
            // still runs.
            null -> {}
        }
        ready = true

        // This mirrors the exit: the container starts 30 dp up and fully transparent and ends in
        // place and opaque. At progress 0.25, translationY is dp(-22.5) and alpha is 0.25.
        val anim = ValueAnimator.ofFloat(0f, 1.0f)
        anim.interpolator = LinearInterpolator()
        anim.setDuration(200)
        anim.addUpdateListener { animation: ValueAnimator? ->
            findViewById<FrameLayout>(
                R.id.noun_fl_container
            ).translationY = DensityUtil.dp(-(30 * (1 - (animation!!.animatedValue as Float))))
            findViewById<FrameLayout>(
                R.id.noun_fl_container
            ).alpha = (animation.animatedValue as Float)
        }
        anim.start()
    }

    /**
     * Logs the click, turns off the autoUnlockConsume setting, then cancels the timer and
     * dismisses at once; a pending type is still shown after the exit.
     */
    private fun onCancelClicked(view: View?) {
        EventTracker.onEvent("vc_unlock_toast_click", null)
        LocalSettings.autoUnlockConsume = false
        mainHandler.removeCallbacks(dismissTask)
        dismiss()
    }

    /**
     * Same flow as the cancel handler for the ad countdown, except that it clears
     * personalSwitchEnabled instead.
     */
    private fun onTipsClicked(view: View?) {
        EventTracker.onEvent("unlock_tips_click", null)
        LocalSettings.personalSwitchEnabled = false
        mainHandler.removeCallbacks(dismissTask)
        dismiss()
    }

}
