/*
 * Decides how to get an unlogged user through login: guard checks first, then the guide style
 * picks either a login dialog, a red-packet popup from RewardSDK, or a custom guide dialog. Three
 * shared fields hold the state across these asynchronous flows: the open dialog, whether a
 * red-packet flow is pending, and the caller waiting on it. Each dialog gets a listener that
 * clears currentDialog and, on confirm, starts LoginManager.login with a callback that relays the
 * result to the caller. While a red packet is pending, further requests skip all UI and log in
 * directly, and the result is also passed to the stored caller.
 */
package app.login.guide

import android.app.Activity
import android.app.Dialog
import android.widget.Toast
import com.bytedance.pangrowth.reward.PangrowthAccount
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketTaskListener
import com.bytedance.ug.sdk.luckycat.api.redpacket.TaskEndState
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.core.login.guide.LoginGuideDialogV2
import app.core.login.LoginListener
import app.login.LoginManager
import app.login.UserInfo
import app.alvenix.sdk.core.event.EventTracker
import org.json.JSONObject

object LoginGuideHelper {


    /**
     * Holds the guide dialog being shown; while it is non-null, new guides fail with code -2 until
     * a listener's onConfirm or onCancel sets it back to null.
     */
    var currentDialog: Dialog? = null
    //标记新人礼是否在拉起登录中
    var redPacketPending = false
    /**
     * The caller from the RED_PACKET request. It is settled later, either by GuideResultCallback
     * when a login runs during the pending period or by RedPacketTaskListener.onEnd. Each of them
     * clears it after notifying.
     */
    var pendingCallback: LoginListener? = null

    /**
     * Guards run in a fixed order: being logged in returns success at once, a destroyed or
     * finishing activity fails with -1, an open dialog fails with -2, and a pending red packet
     * goes straight to login. Only after all of these does the style pick a UI. Example: an IAAP
     * request while a dialog is open returns -2 and shows nothing.
     */
    fun showLoginGuide(
        context: Activity,
        style: GuideStyle,
        callback: LoginListener?,
        titleFirst: String = "",
        titleSecond: String = "",
        btn: String = "",
        enterFrom: String = ""
    ) {
        // 未登录才允许拉起弹窗
        if (LoginManager.isLoggedIn()) {
            // Relies on getUserInfo being non-null whenever isLoggedIn is true; the !! throws
            // otherwise.
            callback?.onSuccess(LoginManager.getUserInfo()!!)
            return
        }

        // A dialog cannot be shown on a destroyed or finishing activity, so the caller gets -1
        // instead.
        if (context.isDestroyed || context.isFinishing) {
            callback?.onFail(-1, "")
            return
        }

        if (currentDialog != null) {
            callback?.onFail(-2, "")
            return
        }

        // While the red-packet flow runs, no second guide UI is shown. The login SDK opens
        // directly, and GuideResultCallback also passes the result to pendingCallback.
        if (redPacketPending) {
            launchLoginSdk(context, style, callback)
            return
        }

        when (style) {
            GuideStyle.IAAP -> {
                showLoginGuideDialog(context, style, callback, titleFirst, titleSecond, btn, enterFrom)
            }
            GuideStyle.RED_PACKET -> {
                // The flag and callback are set before calling RewardSDK, so any showLoginGuide
                // call made during the red-packet flow sees the pending state.
                redPacketPending = true
                pendingCallback = callback
                RewardSDK.tryShowRedPacketV2(
                    context,
                    RedPacketTaskListener(
                        context,
                        style,
                        callback,
                        titleFirst,
                        titleSecond,
                        btn,
                        enterFrom
                    )
                )
            }
            else -> {
                // Any style other than IAAP and RED_PACKET uses LoginGuideDialog paired with
                // RedPacketGuideListener.
                showCustomDialog(
                    context,
                    style,
                    callback,
                    titleFirst,
                    titleSecond,
                    btn,
                    enterFrom
                )
            }
        }
    }

    // region 显示自定义弹窗
    private fun showCustomDialog(
        activity: Activity,
        style: GuideStyle,
        callback: LoginListener?,
        titleFirst: String,
        titleSecond: String,
        btn: String,
        enterFrom: String
    ) {
        // Logs the show event with enter_from wrapped in its own JSON object, serialized to a
        // string under params, so the value under params is text rather than a nested object.
        EventTracker.onEvent("login_dialog_show", JSONObject().apply {
            put("params", JSONObject().apply {
                put(
                    "enter_from",
                    enterFrom
                )
            }.toString())
        })
        val customDialog =
            LoginGuideDialog(
                activity,
                style,enterFrom,
                RedPacketGuideListener(
                    activity,
                    style,
                    callback
                ),
                titleFirst,
                titleSecond,
                btn
            )
        // currentDialog is assigned after show() and stays set until the listener clears it on
        // confirm or cancel.
        customDialog.show()
        currentDialog = customDialog
    }
    // endregion

    // region 显示登录弹窗
    private fun showLoginGuideDialog(
        activity: Activity,
        style: GuideStyle,
        callback: LoginListener?,
        titleFirst: String,
        titleSecond: String,
        btn: String,
        enterFrom: String
    ) {
        // Uses the same event name and payload as the custom dialog, so this event does not tell
        // the two dialog kinds apart.
        EventTracker.onEvent("login_dialog_show", JSONObject().apply {
            put("params", JSONObject().apply {
                put(
                    "enter_from",
                    enterFrom
                )
            }.toString())
        })
        val loginGuideDialog =
            LoginGuideDialogV2(
                activity,enterFrom,
                LoginGuideListener(
                    activity,
                    style,
                    callback
                ),
                titleFirst,
                btn
            )
        loginGuideDialog.show()
        currentDialog = loginGuideDialog
    }
    // endregion

    // region 点击引导弹窗按钮的处理
    private class RedPacketGuideListener(
        private val activity: Activity,
        private val style: GuideStyle,
        private val callback: LoginListener?
    ) : GuideActionListener {

        /**
         * Clears currentDialog before starting login, so a new guide can be requested afterwards;
         * style.name is passed to login as the third argument.
         */
        override fun onConfirm() {
            currentDialog = null
            LoginManager.login(
                activity,
                RedPacketLoginCallback(
                    style,
                    activity,
                    callback
                ),
                style.name
            )
        }

        override fun onCancel() {
            currentDialog = null
            // Cancel is reported as -1 with an empty message, the same code used for an unusable
            // activity.
            callback?.onFail(-1,"")
        }


        private class RedPacketLoginCallback(
            private val style: GuideStyle,
            private val activity: Activity,
            private val callback: LoginListener?
        ) : LoginListener {
            override fun onSuccess(userInfo: UserInfo) {

                // RED_PACKET reaches this listener only through the onEnd fallback, when the red
                // packet was not shown. Only that style pushes the account to RewardSDK and opens
                // the reward schema; other styles just forward success.
                if (style == GuideStyle.RED_PACKET){
                    RewardSDK.apply {
                        // The account is updated before goReward, so the reward request runs for
                        // the user who has just logged in.
                        updateAccount(PangrowthAccount().apply {
                            setLogin(true)
                            setUserId(userInfo.id)
                            setAvatarUrl(userInfo.avatarUrl)
                            setNickName(userInfo.nickName)
                        })
                        goReward(
                            activity, SchemaModel.Builder().apply {
                                setUrl("intent://get_reward?task_key=redpacket")
                            }.build(),
                            RedPacketRewardCallback(activity)
                        )
                    }
                }
                // The caller is told of success right after goReward starts, without waiting for
                // the reward result.
                callback?.onSuccess(userInfo)
            }

            override fun onFail(code: Int, msg: String) {
                // Shows the login failure message as a toast, then forwards the code and message
                // unchanged.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                callback?.onFail(code, msg)
            }

            private class RedPacketRewardCallback(
                private val activity: Activity
            ) : IGoRewardCallback() {
                override fun onFail(code: Int, msg: String?) {
                    super.onFail(code, msg)
                    // After super.onFail runs, code 1005 shows the already-claimed message
                    // pointing to other tasks; any other code shows a generic claim-failed toast.
                    if (code == 1005) {
                        Toast.makeText(
                            activity,
                            "新人红包已领取 做其他任务赚更多",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity,
                            "新人红包领取失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

        }
    }
    // endregion

    // region 点击登录引导弹窗按钮的处理
    private class LoginGuideListener(
        private val activity: Activity,
        private val style: GuideStyle,
        private val callback: LoginListener?
    ) : GuideActionListener {
        /**
         * Follows the same confirm and cancel flow as RedPacketGuideListener, but its login
         * callback only relays results and has no reward step.
         */
        override fun onConfirm() {
            currentDialog = null
            LoginManager.login(
                activity,
                LoginGuideCallback(
                    callback,
                    activity
                ),
                style.name
            )
        }

        override fun onCancel() {
            currentDialog = null
            callback?.onFail(-1,"")
        }

        private class LoginGuideCallback(
            private val callback: LoginListener?,
            private val activity: Activity
        ) : LoginListener {
            override fun onSuccess(userInfo: UserInfo) {
                callback?.onSuccess(userInfo)
            }

            override fun onFail(code: Int, msg: String) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                callback?.onFail(code, msg)
            }

        }
    }
    // endregion

    private class RedPacketTaskListener(
        private val activity: Activity,
        private val style: GuideStyle,
        private val callback: LoginListener?,
        private val titleFirst: String,
        private val titleSecond: String,
        private val btn: String,
        private val enterFrom: String
    ) : IRedPacketTaskListener {
        /**
         * This fires when the red-packet task ends. Clearing the pending flag and callback first
         * lets later showLoginGuide calls take the normal path. A pendingCallback that login has
         * already settled is null by now, so it is not notified twice; when the red packet never
         * appeared, the custom dialog below settles it instead.
         */
        override fun onEnd(status: TaskEndState) {
            redPacketPending = false
            if (status != TaskEndState.STATUS_NOT_SHOW) pendingCallback?.onFail(-1, "login failed")
            pendingCallback = null
            // The fallback dialog receives the original callback directly. Because pendingCallback
            // is already null, only the dialog's outcome reaches the caller.
            if (status == TaskEndState.STATUS_NOT_SHOW) {
                showCustomDialog(
                    activity,
                    style,
                    callback,
                    titleFirst,
                    titleSecond,
                    btn,
                    enterFrom
                )
            }
        }
    }

    /**
     * Logs in without any guide dialog; it is called only while redPacketPending is true.
     */
    private fun launchLoginSdk(
        activity: Activity,
        style: GuideStyle,
        callback: LoginListener?
    ) {
        LoginManager.login(
            activity,
            GuideResultCallback(
                callback,
                activity
            ),
            style.name
        )
    }

    private class GuideResultCallback(
        private val callback: LoginListener?,
        private val activity: Activity
    ) : LoginListener {
        /**
         * Notifies the direct caller first, then the stored red-packet caller, and clears it so a
         * later onEnd finds no caller left to fail.
         */
        override fun onSuccess(userInfo: UserInfo) {
            callback?.onSuccess(userInfo)
            pendingCallback?.onSuccess(userInfo)
            pendingCallback = null
        }

        override fun onFail(code: Int, msg: String) {
            // On failure, both callers get the same code and message after the toast, and
            // pendingCallback is cleared just as on success.
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            callback?.onFail(code, msg)
            pendingCallback?.onFail(code, msg)
            pendingCallback = null
        }
    }
}
