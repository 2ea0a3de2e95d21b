/*
 * Shows a full-screen dialog offering to unlock drama episodes, in one of two layouts chosen by
 * model.isStyleV2. launch remembers the calling activity weakly and passes the unlock details as
 * Intent extras. onCreate reads those extras back, builds the layout, starts an optional
 * auto-unlock countdown and asks CommonAdLoader to show the rewarded video for model.rit. The main
 * button and the end of the countdown both pass through the handled flag into unlock, which sends
 * the request to DramaUnlockManager with the remembered activity and finishes on success. Closing
 * the dialog reports a cancel to the callback of DramaUnlock.current.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ad.core.util.DisplayUtils
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonDialogView
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonRewardListView
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonRewardListViewV2
import com.alralin.nounsdk.noun_lite.R

import app.drama.DramaUnlock
import app.drama.DramaUnlockManager
import app.popup.PopupTracker
import app.ixdatra.timer.PausableCountdown
import app.ixdatra.timer.TimerCallback
import ad.events.CommonAdLoader
import ad.events.ExpressAdViewListener

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * Must be started through launch, because onCreate asserts that the "model" extra is present and
 * unlock depends on activityRef, which only launch sets.
 */
class DramaUnlockDialogActivity : BaseActivity() {

    companion object {

        fun launch(
            context: Activity,
            detail: DramaUnlockDetail,
            dramaCount: Int,
            disableReward: Boolean,
            schema: String
        ) {
            // The reference is weak, so this static field does not keep the caller alive, and each
            // launch replaces the one stored before.
            activityRef = WeakReference(context)
            context.startActivity(
                Intent(context, DramaUnlockDialogActivity::class.java).apply {
                    putExtra("dramaCount", dramaCount)
                    putExtra("disableReward", disableReward)
                    putExtra("model", detail)
                    putExtra("schema", schema)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }

        /**
         * Shared by every instance, so if launch runs again before an earlier dialog unlocks, that
         * earlier dialog sends its request through the newer caller.
         */
        private var activityRef: WeakReference<Activity>? = null
    }

    /**
     * Assigned in onCreate from the "model" extra before any other code reads it.
     */
    lateinit var model: DramaUnlockDetail

    /**
     * dramaCount and disableReward come from the Intent and are only forwarded to requestUnlock.
     */
    private var dramaCount = 0

    private var disableReward = false

    /**
     * Null when rewardCountdown is 0, or after unlock or finish has cancelled it; in those cases
     * the null-safe calls in the lifecycle methods do nothing.
     */
    private var countDownTimer: PausableCountdown? = null

    /**
     * Read only in unlock, where its "extra" query parameter is taken.
     */
    private var schema: String? = null

    // Set while an unlock request is running; blocks repeated clicks.
    private var handled: Boolean = false

    /**
     * Assigned only on the non-V2 path; the V2 path works with views from the XML layout and never
     * touches it.
     */
    lateinit var contentView: CommonDialogView

    /**
     * Passed as the tag of the native express ad request.
     */
    private var tag = "DramaUnlockDialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the fullscreen layout flag below, these flags let the window draw under
        // the status bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Throws if the extra is missing, so the activity cannot run without a model.
        model = intent.getParcelableExtra("model")!!
        dramaCount = intent.getIntExtra("dramaCount", 0)
        disableReward = intent.getBooleanExtra("disableReward", false)
        schema = intent.getStringExtra("schema")

        if (!model.isStyleV2) {
            contentView = CommonDialogView(this, "DramaUnlockDialog", model.expressRit).apply {
                setTopTitle("看广告解锁短剧")
                // With more than one reward the longer title is used; with one reward or none, the
                // short one is used.
                if (model.rewardList.size > 1) {
                    setTitle("解锁短剧+额外惊喜奖励")
                } else {
                    setTitle("解锁短剧")
                }
                setBtnText("解锁短剧")
                setBtnIcon(R.drawable.alralin_timer_red_packet_tv_icon)
                setTopDrawable(R.drawable.alvenix_dialog_top_bg_video)
                setHint("仅支持按观看顺序解锁")
                setBtnOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // handled stays true from the start of an unlock until its result arrives,
                        // so double taps and the countdown cannot start a second request.
                        if (handled) {
                            return
                        }
                        handled = true
                        unlock()
                        PopupTracker.trackPopupClick(
                            "drama_unlock_popup",
                            "main_btn"
                        )
                    }
                })
                setCloseClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Closing is ignored while an unlock request is running.
                        if (handled) {
                            return
                        }
                        // After finishing, which also stops the countdown, the failure is reported
                        // to the callback of the current unlock if one exists.
                        finish()
                        DramaUnlock.current?.callback?.onFail(73003, "user cancel")
                        PopupTracker.trackPopupClick(
                            "drama_unlock_popup",
                            "close"
                        )
                    }
                })
                CommonRewardListView(this@DramaUnlockDialogActivity).let {
                    it.setupItems(model.rewardList)
                    setContent(it)
                }
            }
            // rewardCountdown is in seconds: 5 gives a 5000 ms timer that ticks every 1000 ms, and
            // 0 means no auto unlock.
            model.rewardCountdown.let {
                if (it != 0) {
                    countDownTimer = PausableCountdown(
                        it * 1000L,
                        1000L,
                        object : TimerCallback {
                            override fun onTick(millisUntilFinished: Long) {
                                contentView.setCountDown(millisUntilFinished)
                            }

                            // If time runs out with no click, this acts like the main button but
                            // is tracked as main_btn_autoad.
                            override fun onFinish() {
                                if (!handled) {
                                    handled = true
                                    unlock()
                                    PopupTracker.trackPopupClick(
                                        "drama_unlock_popup",
                                        "main_btn_autoad"
                                    )
                                }
                            }
                        }
                    ).apply { start() }
                }
            }
            contentView.refreshView()
            setContentView(contentView)
        } else {
            setContentView(R.layout.alralin_alvenix_unlock_dialog_v2_layout)
            val reward = model.rewardList
            // This is the episode count shown when no reward has rewardType "drama"; a drama
            // reward supplies its rewardAmount instead, and if there are several, the last one
            // wins.
            var dramaReward = 2
            // Splits the rewards: the drama entry feeds the title and the rest go to the V2 list.
            // For example, a drama reward of 3 plus one other reward gives a title with 3 and a
            // list holding only the other reward.
            mutableListOf<Reward>().also { list ->
                reward.forEach {
                    if (it.rewardType == "drama") {
                        dramaReward = it.rewardAmount
                    } else {
                        list.add(it)
                    }
                }
            }.let {
                findViewById<FrameLayout>(R.id.fl_container_v2).addView(
                    CommonRewardListViewV2(this@DramaUnlockDialogActivity).apply { setupItems(it) },
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                )
            }
            findViewById<TextView>(R.id.textview_top_title).let {
                it.text = "看广告即可解锁${dramaReward}集"
            }
            findViewById<LinearLayout>(R.id.btn_container).let {
                it.setOnClickListener {
                    if (handled) {
                        return@setOnClickListener
                    }
                    handled = true
                    unlock()
                    PopupTracker.trackPopupClick(
                        "drama_unlock_popup",
                        "main_btn"
                    )
                }
            }
            findViewById<ImageView>(R.id.image_view_close).let {
                it.setOnClickListener {
                    if (handled) {
                        return@setOnClickListener
                    }
                    finish()
                    DramaUnlock.current?.callback?.onFail(73003, "user cancel")
                    PopupTracker.trackPopupClick(
                        "drama_unlock_popup",
                        "close"
                    )
                }
            }
            model.rewardCountdown.let {
                if (it != 0) {
                    countDownTimer = PausableCountdown(
                        it * 1000L,
                        1000L,
                        object : TimerCallback {
                            override fun onTick(millisUntilFinished: Long) {
                                // The label becomes visible on the first tick. The remaining
                                // seconds use integer division, so 4999 ms left shows as 4.
                                findViewById<TextView>(R.id.tv_countdown_v2).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_countdown_v2).text =
                                    "${millisUntilFinished / 1000}秒后自动领取"
                            }

                            override fun onFinish() {
                                if (!handled) {
                                    handled = true
                                    unlock()
                                    PopupTracker.trackPopupClick(
                                        "drama_unlock_popup",
                                        "main_btn_autoad"
                                    )
                                }
                            }
                        }
                    ).apply { start() }
                }
            }
            // The express ad is requested only in the V2 layout and only when expressRit is
            // non-empty, with the screen width as its width.
            if (model.expressRit.isNotEmpty()) {
                CommonAdLoader.startNativeExpressAd(
                    this@DramaUnlockDialogActivity,
                    CommonAdLoader.NativeExpressAdRequest(
                        model.expressRit,
                        DisplayUtils.getScreenWidth(this@DramaUnlockDialogActivity),
                        0,
                        tag
                    ),
                    object : ExpressAdViewListener {
                        override fun onAdRendered(
                            adView: View,
                            width: Float,
                            height: Float
                        ) {
                            // The rendered ad goes into fl_express_ad and is cleared again when
                            // the ad reports that it was closed.
                            findViewById<FrameLayout>(R.id.fl_express_ad).addView(adView)
                        }

                        override fun onAdClosed() {
                            findViewById<FrameLayout>(R.id.fl_express_ad).removeAllViews()
                        }
                    })
            }
        }

        // Both layouts reach this point: the show is tracked and the rewarded video for model.rit
        // is requested straight away, apart from any button press.
        PopupTracker.trackPopupShow("drama_unlock_popup")
        CommonAdLoader.showRewardVideoAd(
            this@DramaUnlockDialogActivity,
            model.rit,
            JSONObject(),
            RewardVideoCallback()
        )
    }

    /**
     * The countdown's pause and resume follow the activity's own onPause and onResume.
     */
    override fun onPause() {
        super.onPause()
        countDownTimer?.pause()
    }

    override fun onResume() {
        super.onResume()
        countDownTimer?.resume()
    }

    /**
     * Left empty so that Back cannot dismiss the dialog; in this code, finish is called only from
     * the close buttons and after a successful unlock result.
     */
    override fun onBackPressed() {
    }

    /**
     * Cancelling here stops the timer on each exit path, so onFinish cannot start an unlock after
     * the dialog is gone.
     */
    override fun finish() {
        super.finish()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun unlock() {
        // Cancelled first so that a later onFinish cannot send a second request; the timer is not
        // restarted if the unlock fails.
        countDownTimer?.cancel()
        countDownTimer = null

        // With the launching activity gone there is nothing to unlock against; the flag is
        // cleared so the dialog can still be closed.
        val activity = activityRef?.get() ?: return run { handled = false }

        // A schema without an "extra" query parameter gives an empty string.
        val extra = Uri.parse(schema).getQueryParameter("extra") ?: ""

        // The context of the request is the stored launching activity, not this dialog.
        DramaUnlockManager.requestUnlock(
            context = activity,
            rit = model.rit,
            taskKey = model.taskKey,
            disableReward = disableReward,
            dramaCount = dramaCount,
            extra = extra,
            object : DramaUnlockManager.UnlockCallback {
                override fun onUnlockResult(success: Boolean) {
                    // handled is cleared on both outcomes, so after a failure the user can press
                    // the button again or close the dialog; only success finishes it.
                    handled = false
                    if (success) {
                        finish()
                    }
                }

                override fun onLoadFailed() {
                }
            }
        )
    }
}
