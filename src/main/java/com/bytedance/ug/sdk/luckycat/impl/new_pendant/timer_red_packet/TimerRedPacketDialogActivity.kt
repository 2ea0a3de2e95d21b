/*
 * Shows a timed red-packet reward popup in one of two layouts picked from the model. A tap on its
 * main button, or the end of an optional countdown, starts a rewarded video ad. Control starts in
 * the companion start, which keeps a weak reference to the calling activity and puts the model in
 * the intent. onCreate builds the views, and startAutoClaim launches the ad; its listener parses
 * the reward JSON in onReward and, in onResult, shows a reward dialog and finishes. The button and
 * the countdown share btnClicked, so only one claim starts until the ad reports a result.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_red_packet

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ad.core.util.DisplayUtils
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonDialogView
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonRewardListView
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerRedPacketModel
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R

import app.ixdatra.timer.PausableCountdown
import app.ixdatra.timer.TimerBooleanState
import app.ixdatra.timer.TimerCallback
import app.ixdatra.timer.TimerIntHolder
import app.ixdatra.timer.TimerTaskRewardModel
import app.popup.PopupTracker
import app.popup.RewardDialog
import ad.events.AdEventListener
import ad.events.CommonAdLoader
import ad.events.ExpressAdViewListener
import ext.sdk.base.core.format.PriceFormatter
import app.bus.EventBus

import java.lang.ref.WeakReference

import org.json.JSONObject

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

internal class TimerRedPacketDialogActivity : BaseActivity() {
    private var countdown: PausableCountdown? = null
    /**
     * Set by whichever of the main button or the countdown fires first, and cleared only in the
     * ad's onResult, so repeated taps cannot queue more ads.
     */
    private var btnClicked = false
    private val dialogTag: String = "TimerRedPacketDialog"
    lateinit var contentView: CommonDialogView
    lateinit var model: TimerRedPacketModel
    /**
     * Only assigned in the upgraded layout; the classic layout leaves it null, so finish cancels
     * nothing there.
     */
    private var animator : Animator? = null
    /**
     * Both axes run from 1.2 to 1.0 over 1000 ms, then reverse forever. One full shrink-and-grow
     * pulse of btn_container therefore takes 2 s.
     */
    private fun createPulseAnimator(): Animator {
        val scaleUp = ObjectAnimator.ofFloat(findViewById(R.id.btn_container), View.SCALE_X, 1.2f, 1.0f).setDuration(1000)
        scaleUp.repeatCount = ObjectAnimator.INFINITE
        scaleUp.repeatMode = ObjectAnimator.REVERSE
        val scaleUpY = ObjectAnimator.ofFloat(findViewById(R.id.btn_container), View.SCALE_Y, 1.2f, 1.0f).setDuration(1000)
        scaleUpY.repeatCount = ObjectAnimator.INFINITE
        scaleUpY.repeatMode = ObjectAnimator.REVERSE
        return AnimatorSet().apply {
            playTogether(scaleUp, scaleUpY)
        }
    }

    /**
     * The countdown is cancelled first so its onFinish cannot start a second claim while the ad is
     * loading. The ad runs on the activity that called start, not on this dialog.
     */
    private fun startAutoClaim() {
        countdown?.cancel()
        countdown = null
        // If the launching activity has been collected, no ad is requested and the dialog stays
        // open.
        var activity: Activity = activityRef?.get() ?: return
        // A null rit is sent as an empty string; "timer_redpack" is passed both in the request and
        // as a separate argument.
        CommonAdLoader.startExcitingVideoAdTask(activity, CommonAdLoader.ExcitingVideoAdRequest(model.rit ?: "", "timer_redpack"), "timer_redpack", null, true, object : AdEventListener() {
            // Stays null unless onReward runs, which decides whether onResult shows a reward
            // dialog.
            var result: TimerTaskRewardModel? = null
            override fun onResult(success: Boolean, completed: Boolean) {
                super.onResult(success, completed)
                btnClicked = false
                // A reward dialog appears only when onReward produced a rewards list and the
                // launching activity still exists; the dialog finishes on both paths.
                result?.let { taskReward ->
                    taskReward.rewards?.let { rewards ->
                        activityRef?.get()?.let { activity ->
                            RewardDialog(activity, rewards, true, taskReward.currentReward).show()
                        }
                    }
                    finish()
                } ?: finish()
            }

            override fun onReward(success: Boolean, data: JSONObject?) {
                super.onReward(success, data)
                // Rebuilt on each reward callback, so a later callback replaces all earlier reward
                // fields.
                result = TimerTaskRewardModel()
                val rewards = mutableListOf<Reward>()
                data?.optJSONArray("reward_list")?.let {
                    for (i in 0 until it.length()) {
                        val jsonObject = it[i] as JSONObject
                        rewards.add(Reward(jsonObject.optString("type"), jsonObject.optInt("amount")))
                    }
                }
                result?.rewards = rewards
                data?.optJSONObject("timer_redpack")?.let {
                    result?.apply {
                        // Example: action_times 5 and times 2 give 3 remaining tasks. Missing keys
                        // read as 0 through optInt.
                        this.residualTaskCount = it.optInt("action_times") - it.optInt("times")
                        this.videoViewingDuration = it.optInt("interval")
                    }
                }
                // All four stay 0 when reward_data_list is absent, so the current reward then
                // shows zero gold and zero rmb.
                var rmb = 0
                var gold = 0
                var displayRmb = 0
                var displayGold = 0
                data?.optJSONArray("reward_data_list")?.let {
                    // -1 marks "no display amount seen yet". If a type appears more than once, the
                    // last entry's amount wins.
                    displayRmb = -1
                    displayGold = -1
                    for (i in 0 until it.length()) {
                        val rewardData = it[i] as? JSONObject
                        rewardData?.let { r ->
                            when (r.optString("reward_type")) {
                                "rmb" -> {
                                    rmb = r.optInt("reward_amount")
                                }

                                "gold" -> {
                                    gold = r.optInt("reward_amount")
                                }

                                "display_gold" -> {
                                    displayGold = r.optInt("reward_amount")
                                }

                                "display_rmb" -> {
                                    displayRmb = r.optInt("reward_amount")
                                }

                                else -> {}
                            }
                        }
                    }
                    // Without a display amount, show the actual amount
                    if (displayGold < 0) {
                        // Example: a list with only gold 100 leaves displayGold -1, so 100 is
                        // shown. A display_gold entry of 0 stays 0 because 0 is not below 0.
                        displayGold = gold
                    }
                    if (displayRmb < 0) {
                        displayRmb = rmb
                    }
                }
                val userData = data?.optJSONObject("user_data")
                // Uses the display amounts rather than the real ones. The user level is null when
                // user_data is missing.
                result?.currentReward = CurrentRewardData(
                    displayGold,
                    displayRmb,
                    userData?.let { UserLevel.fromJson(it) }
                )
                // Broadcasts the new interval and remaining count to bus subscribers, falling back
                // to 0 for any value onReward did not fill.
                EventBus.getInstance().post(TimerIntHolder().apply {
                    videoViewingDuration = result?.videoViewingDuration ?: 0
                    residualTaskCount = result?.residualTaskCount ?: 0
                    Logger.d("TimerRedPacketDialogActivity", "send TaskUpdateEvent, videoViewingDuration = " + this.videoViewingDuration + ", residualTaskCount = " + this.residualTaskCount)
                })
            }

            override fun onEnd(isAdShow: Boolean, clientExtraData: JSONObject?, success: Boolean) {
                super.onEnd(isAdShow, clientExtraData, success)
            }
        }, false)
    }

    /**
     * The window flags let the layout draw under the status bar. The model must come from start's
     * "model" extra, because the !! throws when it is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        model = intent?.getParcelableExtra("model")!!
        // A value of 0 selects the shared CommonDialogView. Any other value selects the v2 layout
        // with its pulse, fireworks and optional express ad.
        if(model.timePopupUpgrade == 0) {
            contentView = CommonDialogView(this@TimerRedPacketDialogActivity, dialogTag, model.expressRit)
            contentView.setTopDrawable(R.drawable.alralin_timer_red_packet_gift)
            contentView.setTopTitle("追剧礼包")
            contentView.setTitle("恭喜获得追剧礼包")
            contentView.setBtnText("领取奖励")
            contentView.setBtnIcon(R.drawable.alralin_timer_red_packet_tv_icon)
            contentView.setCloseClickListener {
                PopupTracker.trackPopupClick("time", "close")
                finish()
                Logger.d("TimerRedPacketDialogActivity", "TimerRedPacketActivity close onClick.")
            }
            contentView.setBtnOnClickListener {
                if (btnClicked) {
                    return@setBtnOnClickListener
                }
                btnClicked = true
                startAutoClaim()
                PopupTracker.trackPopupClick("time", "main_btn")
            }
            // A videoOpenTimer of 0 disables auto claiming. Example: 5 gives a 5000 ms countdown
            // that ticks every 1000 ms.
            model.videoOpenTimer.takeIf { it != 0 }?.let { delay ->
                countdown = PausableCountdown(delay * 1000L, 1000L, object : TimerCallback {
                    override fun onTick(millisUntilFinished: Long) {
                        contentView.setCountDown(millisUntilFinished)
                    }

                    // The automatic claim is tracked as main_btn_autoad so it can be told apart
                    // from a manual tap.
                    override fun onFinish() {
                        if (!btnClicked) {
                            btnClicked = true
                            startAutoClaim()
                            PopupTracker.trackPopupClick("time", "main_btn_autoad")
                        }
                    }
                })
                countdown?.start()
            }
            var commonRewardListView = CommonRewardListView(this@TimerRedPacketDialogActivity)
            // Rows are shown as experience first, then rmb, both taken from the model amounts.
            commonRewardListView.setupItems(listOf(Reward("exp", model.firstRewardAmount), Reward("rmb", model.secondRewardAmount)))
            contentView.setContent(commonRewardListView)
            contentView.refreshView()
            setContentView(contentView)
        } else {
            setContentView(R.layout.alralin_alvenix_red_packet_dialog_v2_layout)
            // An empty text falls back to the formatted amount. A null text stays null because
            // ?.ifEmpty is skipped.
            findViewById<TextView>(R.id.tv_redpack).text = model.secondRewardText?.ifEmpty { "现金${PriceFormatter.format(model.secondRewardAmount)}元" }
            findViewById<TextView>(R.id.tv_exp).text = model.firstRewardText?.ifEmpty { "${model.firstRewardAmount}经验值"}

            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                PopupTracker.trackPopupClick("time", "close")
                finish()
                Logger.d("TimerRedPacketDialogActivity", "TimerRedPacketActivity close onClick.")
            }

            // Kept in the animator field so finish can stop the infinite repeat.
            val scaleAnimator = createPulseAnimator()
            scaleAnimator.start()
            animator = scaleAnimator

            findViewById<LinearLayout>(R.id.btn_container).setOnClickListener {
                if (btnClicked) {
                    return@setOnClickListener
                }
                btnClicked = true
                startAutoClaim()
                PopupTracker.trackPopupClick("time", "main_btn")
            }
            model.videoOpenTimer.takeIf { it != 0 }?.let { delay ->
                countdown = PausableCountdown(delay * 1000L, 1000L, object : TimerCallback {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.tv_countdown).visibility = View.VISIBLE
                        // Integer division floors the seconds. Example: 4999 ms remaining shows 4.
                        findViewById<TextView>(R.id.tv_countdown).text = "${millisUntilFinished / 1000}秒后自动领取"
                    }

                    override fun onFinish() {
                        if (!btnClicked) {
                            btnClicked = true
                            startAutoClaim()
                            PopupTracker.trackPopupClick("time", "main_btn_autoad")
                        }
                    }
                })
                countdown?.start()
            }
            (findViewById<GifImageView>(R.id.gif_fireworks).drawable as GifDrawable).setLoopCount(1)

            // An express ad is requested only for a non-empty rit, at full screen width with a
            // height of 0.
            val expressRit: String? = model.expressRit
            if (!expressRit.isNullOrEmpty()) {
                val screenWidth = DisplayUtils.getScreenWidth(this)
                CommonAdLoader.startNativeExpressAd(this@TimerRedPacketDialogActivity,
                        CommonAdLoader.NativeExpressAdRequest(expressRit, screenWidth, 0, dialogTag),
                        object : ExpressAdViewListener {
                            override fun onAdRendered(adView: View, width: Float, height: Float) {
                                // The ad view is attached into fl_express_ad when this callback
                                // fires; onAdClosed clears that container.
                                findViewById<FrameLayout>(R.id.fl_express_ad).addView(adView)
                            }

                            override fun onAdClosed() {
                                findViewById<FrameLayout>(R.id.fl_express_ad).removeAllViews()
                            }
                        })
            }
        }

        // Recorded once per creation, for both layouts.
        PopupTracker.trackPopupShow("time")
    }

    /**
     * Stopping the countdown here keeps onFinish from launching an ad after the dialog closes. The
     * posted TimerBooleanState marks the dialog as closed for any listeners.
     */
    override fun finish() {
        super.finish()
        countdown?.cancel()
        countdown = null
        animator?.cancel()
        TimerBooleanState().apply {
            dialogClosed = true
        }.post()
    }

    /**
     * Pausing here, and resuming in onResume, ties the countdown to whether this activity is in
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        countdown?.pause()
    }

    override fun onResume() {
        super.onResume()
        countdown?.resume()
    }

    companion object {
        /**
         * Static and weak, so it does not keep the caller alive. Each start call overwrites it,
         * and startAutoClaim reads it.
         */
        private var activityRef: WeakReference<Activity>? = null
        fun start(context: Activity, detail: TimerRedPacketModel) {
            activityRef = WeakReference(context)
            val intent = Intent(context, TimerRedPacketDialogActivity::class.java)
            intent.putExtra("model", detail)
            // NEW_TASK is added because the activity is started outside the usual task flow from
            // the given context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
