/*
 * A FrameLayout that inflates noun_detail_money_tips into itself. On showTips it fills the title
 * from a format string in NounSettings and plays a five-second rise-and-fade animation. A
 * TipsAnimatorListener is attached to each animation, so every tip shown logs an event at start
 * and records a time at the end.
 */
package com.alralin.nounsdk.core.detail.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import app.config.model.NounSettings

class PlayerMoneyTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.noun_detail_money_tips, this, true)
    }

    fun showTips(coin: Int) {
        val titleFormat = NounSettings.settings.playerMoneyTipsConfig.title
        val textView = findViewById<TextView>(R.id.title)
        // The format must take the coin count as an Int. For example, a format of "+%d" with coin
        // 30 gives "+30", while a conversion that does not accept an Int throws here.
        val title = String.format(titleFormat, coin)
        textView.text = title
        this.visibility = VISIBLE
        // Slides the tips upwards while fading them in and out over five seconds
        val translationAnimator = ObjectAnimator.ofFloat(
            this,
            View.TRANSLATION_Y,
            UIUtils.dip2Px(42f),
            UIUtils.dip2Px(0f),
            UIUtils.dip2Px(-42f),
            UIUtils.dip2Px(-84f)
        ).setDuration(5000)
        // The alpha keyframes 0, 1, 1, 0 are spread over 5000 ms. The tip fades in over roughly
        // the first 1.7 s, stays opaque, then fades out in the last 1.7 s. Meanwhile it rises from
        // 42 dp below its laid-out position to 84 dp above it.
        val alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f, 1f, 0f).setDuration(5000)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translationAnimator, alphaAnimator)
        animatorSet.addListener(TipsAnimatorListener())
        animatorSet.start()
    }
}
