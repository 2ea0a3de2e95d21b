/*
 * Shows a reward dialog that, when its main button is tapped, plays a rewarded video ad and then
 * pays out the draw result the ad returns. Callers start it through startActivity with a
 * parcelable model. onCreate closes at once if that model is absent. submit starts the ad with a
 * LotteryTask listener; onReward parses the server result into taskInfo and rewardData, and
 * onResult picks a payout path: experience reward, cash dialog, or withdrawal after an optional
 * login. The submitting flag links these steps: while it is set, taps and finish are refused, so
 * the payout paths clear it before finishing.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.view.RoundImageView
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivityV2
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.rotate.ProgressInfo
import com.alralin.nounsdk.proguard.rotate.WxRotationModel
import org.json.JSONObject
import sdk.pendant.ui.lite.impl.common.cash.dialog.CashDialog
import app.popup.PopupTracker
import app.popup.RewardDialog
import sdk.pendant.ui.lite.impl.common.task.progress.reward.session.TaskRewardManager
import ad.events.AdEventListener
import ad.events.CommonAdLoader
import alvenix.task.ApiClient
import sdk.service.impl.feature.channel.PriceFormatter
import alvenix.config.AlveNixConfigManager
import alvenix.config.SchemaRouter
import f.i.a.c.expreward.ExpReward
import sdk.service.impl.feature.withdraw.WithdrawListener
import app.cashout.WithdrawRequest
import sdk.service.impl.feature.withdraw.WithdrawResponse
import app.cashout.WithdrawService

class WxRotateDialogActivityV2 : BaseActivity() {
    private lateinit var model: WxRotationModel
    /**
     * Set once the ad starts and cleared by the payout paths; while true, submit returns early and
     * finish only shows a toast.
     */
    private var submitting = false
    /**
     * Runs on the main thread and posts FinishRunnable after the delay chosen in onResult.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun setupViews() {
        submitting = false
        // The close tap still reports and tracks even when finish is refused because a claim is
        // running.
        findViewById<TextView>(R.id.close)?.setOnClickListener {
            finish()
            TaskRewardManager.getInstance()?.session?.report(31003)
            PopupTracker.trackPopupClick("turntable_popup", "close")
        }
        findViewById<RoundImageView>(R.id.app_icon).apply {
            setImageDrawable(packageManager.getApplicationIcon(packageName))
            cornerRadius = UIUtils.dip2Px(14f).toInt()
            borderColor = Color.parseColor("#E8D49E80")
            borderWidth = UIUtils.dip2Px(2f).toInt()
        }
        findViewById<TextView>(R.id.app_name).apply {
            text = "${packageManager.getApplicationLabel(applicationInfo)}的红包"
        }
        findViewById<TextView>(R.id.title_text).apply {
            text = model.title
        }
        findViewById<TextView>(R.id.close).apply {
            text = model.closeText
        }
        findViewById<ImageView>(R.id.btn_container).setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        // Ignores further taps while an ad or claim is already running.
        if (submitting) {
            return
        }
        val progressInfo = model.progress
        // When progress is not enough, no ad is loaded. The server tip is shown if present,
        // otherwise the count of remaining unlocks: limit 5 and times 3 gives 2.
        if (progressInfo.status == ProgressInfo.Status.NotEnough) {
            PopupTracker.trackPopupClick("turntable_low_adtimes", "main_btn")
            if (progressInfo.tips.isNotEmpty()) {
                Toast.makeText(this, progressInfo.tips, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(
                    this,
                    "再解锁${model.progress.limit - model.progress.times}次剧集即可领奖",
                    Toast.LENGTH_LONG,
                ).show()
            }
            return
        }
        PopupTracker.trackPopupClick("turntable_popup", "main_btn")
        // Set before the ad starts, so the dialog cannot be closed until onResult or the
        // withdrawal flow clears it.
        submitting = true
        val request = CommonAdLoader.ExcitingVideoAdRequest(model.rit, "wx_lottery")
        CommonAdLoader.startExcitingVideoAdTask(
            context = this,
            adRequest = request,
            adTaskKey = "wx_video_total",
            extraConfig = null,
            isPre = true,
            callback = LotteryTask(),
            partnerPrefetch = false,
        )
    }

    // Keeps the dialog open while a reward claim is in progress
    override fun finish() {
        if (submitting) {
            AlveNixConfigManager.getInstance().showToast(
                this,
                "正在领奖...",
            )
            return
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw under a translucent status bar for a full-screen look.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.alralin_wx_rotation_dialog_v2)
        // Taps outside do not close it; only the close button or the payout flow does.
        setFinishOnTouchOutside(false)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Without a model the activity finishes before setupViews, which reads the lateinit model
        // and would otherwise throw.
        val model = intent?.getParcelableExtra<WxRotationModel>("model")
        if (model != null) {
            this.model = model
        } else {
            finish()
            return
        }
        setupViews()
        PopupTracker.trackPopupShow("turntable_popup")
    }

    override fun onDestroy() {
        super.onDestroy()
        TaskRewardManager.getInstance()?.session?.report(31003)
    }

    /**
     * Receives the rewarded-ad events. onResult reads the fields that onReward filled, so a
     * missing or unparsed result leads to its failure branch.
     */
    inner class LotteryTask : AdEventListener() {
        private var taskInfo: ExpReward? = null
        private var rawResponse: JSONObject? = null
        private var rewardData: CurrentRewardData? = null
        override fun onReward(isValid: Boolean, resultData: JSONObject?) {
            super.onReward(isValid, resultData)
            // Parse errors are swallowed; onResult treats missing task info as a failure
            runCatching {
                resultData?.also {
                    // Only a result carrying process_info produces taskInfo, built from a
                    // ProgressInfo with its counters and tips.
                    it.optJSONObject("process_info")?.also { processInfo ->
                        val progressInfo = ProgressInfo(
                            processInfo.optInt("limits"),
                            processInfo.optInt("action_times"),
                            processInfo.optInt("times"),
                            processInfo.optInt("daily_times"),
                            processInfo.optInt("complete_status"),
                            processInfo.optString("incomplete_tips") ?: ""
                        )
                        taskInfo = ExpReward(progressInfo).apply {
                            // Draw fields default to 0 or empty when lucky_draw_result is absent;
                            // an empty task_key later selects the cash dialog instead of
                            // withdrawal.
                            nodeNo = resultData.optJSONObject("lucky_draw_result")?.optInt("node_no") ?: 0
                            cashAmount = resultData.optJSONObject("lucky_draw_result")?.optInt("cash_amount") ?: 0
                            taskKey = resultData.optJSONObject("lucky_draw_result")?.optString("task_key") ?: ""
                            // Only the first reward_list entry is read; an empty array makes
                            // get(0) throw, which leaves taskInfo unset and skips rewardData
                            // parsing.
                            amount = resultData.optJSONArray("reward_list")?.get(0)?.let { (it as? JSONObject)?.optInt("amount") } ?: 0
                            type = resultData.optJSONArray("reward_list")?.get(0)?.let { (it as? JSONObject)?.optString("type") } ?: ""
                        }
                        rawResponse = resultData
                    }
                }
                // rewardData is parsed even without process_info and is passed on to the reward
                // and cash dialogs.
                rewardData = ApiClient.parseCurrentRewardData(resultData)
            }
        }

        override fun onResult(isRewardAdFilled: Boolean, isImitateCpc: Boolean) {
            Logger.d(TAG, "end $taskInfo")
            // On an unfilled ad or missing task info the flag is cleared and the dialog stays
            // open, so the user can tap again.
            if (!isRewardAdFilled || taskInfo == null) {
                submitting = false
                AlveNixConfigManager.getInstance().showToast(
                    this@WxRotateDialogActivityV2,
                    "网络不佳，请稍后重试",
                )
                return
            }
            val taskInfo = taskInfo ?: run {
                finish()
                submitting = false
                TaskRewardManager.getInstance()?.session?.report(0)
                return
            }
            // Dialogs are shown on the activity behind TaskRewardManager's context rather than on
            // this one, which finishes right after; if either is missing, the flag is cleared and
            // the dialog stays open.
            val context = TaskRewardManager.getInstance()?.context ?: run { submitting = false; return }
            val activity = ContextUtils.getActivity(context) ?: run { submitting = false; return }
            var delay = 500L
            // Experience rewards go to the session with the raw response when it is available,
            // otherwise a RewardDialog shows the amount; both cases finish at once.
            if (taskInfo.type == "exp") {
                val sessionAvailable = TaskRewardManager.getInstance()?.isAvailable() ?: false
                if (sessionAvailable) {
                    TaskRewardManager.getInstance()?.session?.report(0, rawResponse)
                    delay = 50L
                } else {
                    RewardDialog(activity, listOf(Reward("exp", taskInfo.amount)), true, rewardData).show()
                    TaskRewardManager.getInstance()?.session?.report(0)
                }
                // Cleared before finish, since finish is refused while submitting is true.
                submitting = false
                this@WxRotateDialogActivityV2.finish()
                return
            } else if (taskInfo.taskKey.isEmpty()) {
                CashDialog(activity, taskInfo.amount, rewardData).show()
                TaskRewardManager.getInstance()?.session?.report(0)
            } else {
                // A non-empty task key starts withdrawal authorization, preceded by login when
                // needed; submitting stays set until startWithdraw or loginFailed clears it.
                AlveNixConfigManager.getInstance().showToast(activity, "正在授权提现...")
                if (!AlveNixConfigManager.getInstance().isLogin) {
                    AlveNixConfigManager.getInstance().login(
                        this@WxRotateDialogActivityV2,
                        "",
                        "",
                        LoginResultCallback(activity, delay),
                    )
                } else {
                    startWithdraw(activity, delay)
                }
                return
            }
            submitting = false
            finish()
        }

        private fun startWithdraw(activity: Activity, delay: Long) {
            // Asks WithdrawService to authorize the cash amount on the channel parsed from the
            // task key; the outcome arrives in WithdrawResultCallback.
            val walletService = ServiceManager.getInstance().getService(WithdrawService::class.java)
            val channel = PriceFormatter.parseChannel(taskInfo?.taskKey ?: "")
            walletService.authorize(
                WithdrawRequest(activity, channel, taskInfo!!.cashAmount, taskInfo!!.taskKey, emptyMap(), "wx_lottery"),
                null,
                WithdrawResultCallback(activity),
            )
            // The flag is cleared right after the request is sent, not when its outcome arrives,
            // and the dialog closes after the delay passed from onResult, 500 ms.
            submitting = false
            TaskRewardManager.getInstance()?.session?.report(0)
            handler.postDelayed(FinishRunnable(), delay)
        }

        private inner class FinishRunnable : Runnable {
            override fun run() {
                // Resolves to the activity's finish, which goes through because startWithdraw
                // cleared submitting before posting this.
                finish()
            }
        }

        private inner class LoginResultCallback(
            private val activity: Activity,
            private val delay: Long,
        ) : ILoginCallback {
            /**
             * A failed login ends the claim: the flag is cleared before finishing and the session
             * is given report 0.
             */
            override fun loginFailed(errCode: Int, errMsg: String?) {
                AlveNixConfigManager.getInstance().showToast(
                    activity,
                    "请先完成登录~",
                )
                submitting = false
                this@WxRotateDialogActivityV2.finish()
                TaskRewardManager.getInstance()?.session?.report(0)
            }

            override fun loginSuccess() {
                startWithdraw(activity, delay)
            }
        }

        private inner class WithdrawResultCallback(
            private val activity: Activity,
        ) : WithdrawListener {
            /**
             * Opens the success screen with the granted amount and type, then tells the wallet
             * service to refresh.
             */
            override fun onSuccess(resp: WithdrawResponse) {
                WithDrawSuccessDialogActivityV2.startActivity(activity, resp.amount, resp.type)
                ServiceManager.getInstance().getService(IWalletService::class.java).notifyUpdateWallet()
            }

            override fun onFailure(code: Int, msg: String) {
                // On failure a schema page with page type 15 opens without bars, and the wallet is
                // still refreshed.
                SchemaRouter.getInstance().openSchema(
                    activity,
                    SchemaModel.Builder()
                        .setPageType(15)
                        .setHideBar(true)
                        .setHideStatusBar(true)
                        .setNeedEncode(false)
                        .build(),
                )
                ServiceManager.getInstance().getService(IWalletService::class.java).notifyUpdateWallet()
            }

            override fun onCancel() {
            }
        }

        /**
         * Replaces the task info that onResult reads, whether or not onReward has set it.
         */
        fun setResult(result: ExpReward?) {
            taskInfo = result
        }
    }

    companion object {
        private val TAG = "WxRotateDialogActivityV2"

        fun startActivity(
            context: Context,
            model: WxRotationModel,
        ) {
            try {
                val intent = Intent(context, WxRotateDialogActivityV2::class.java)
                intent.putExtra("model", model)
                // NEW_TASK lets callers pass a non-activity context; any failure to start is
                // reported to the session with 31002 instead of being thrown.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Throwable) {
                TaskRewardManager.getInstance()?.session?.report(31002)
            }
        }
    }
}
