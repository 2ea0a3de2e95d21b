/*
 * Links the tips animation to tracking and storage. Animation start logs the player_moneytips_show
 * event, and animation end stores the current time in milliseconds under lastTipsShowTime in
 * PrefsStore.
 */
package com.alralin.nounsdk.core.detail.widget

import android.animation.Animator
import app.alvenix.sdk.core.event.EventTracker
import core.utils.PrefsStore

internal class TipsAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator?) {
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so a cancelled tip still updates the
     * timestamp.
     */
    override fun onAnimationEnd(animation: Animator?) {
        PrefsStore.getInstance().putLong("lastTipsShowTime", System.currentTimeMillis())
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
        EventTracker.onEvent("player_moneytips_show", null)
    }

}
