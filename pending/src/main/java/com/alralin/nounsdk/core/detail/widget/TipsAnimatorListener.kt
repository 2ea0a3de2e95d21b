package com.alralin.nounsdk.core.detail.widget

import android.animation.Animator
import sdk.internal.lib.common.util.SpUtils
import sdk.internal.lib.common.util.StatsReporter

internal class TipsAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator?) {
    }

    /**
     * AnimatorSet.cancel() also calls this, so interrupted tips still record the show time in
     * epoch ms.
     */
    override fun onAnimationEnd(animation: Animator?) {
        SpUtils.get(null).putLong("lastTipsShowTime", System.currentTimeMillis())
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
        StatsReporter.report("player_moneytips_show")
    }

}
