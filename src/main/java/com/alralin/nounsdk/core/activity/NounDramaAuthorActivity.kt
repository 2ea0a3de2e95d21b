/*
 * Shows the user's profile screen: either a login button or the avatar, nickname and id, plus the
 * wallet cash balance, with back, settings, login and wallet actions. onCreate binds the views
 * first and then registers a login-state listener and a reward-query listener, which onDestroy
 * removes again. The listeners, the login callback and the click handlers all route through
 * companion functions that take the activity as an explicit argument and write straight into its
 * views.
 */
package com.alralin.nounsdk.core.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.alralin.nounsdk.core.base.NounBaseActivity
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.bytedance.ug.sdk.luckycat.impl.view.RoundImageView
import com.alralin.nounsdk.noun_lite.R
import app.login.guide.LoginGuideHelper
import app.core.login.LoginListener
import app.login.UserInfo
import app.login.UserInfoListener
import app.login.LoginManager
import sdk.base.lib.core.account.LogoutMethod
import sdk.base.lib.core.account.IsLoginMethod
import sdk.internal.app.core.util.DensityUtil
import sdk.base.lib.core.bridge.CloseMethod
import sdk.base.lib.core.bridge.CommonParamsMethod
import sdk.base.lib.core.image.ImageLoader
import java.util.Locale

class NounDramaAuthorActivity : NounBaseActivity() {
    private lateinit var backBtn: ImageView
    private lateinit var settingsBtn: ImageView
    private lateinit var userImageIv: RoundImageView
    private lateinit var loginBtn: LinearLayout
    private lateinit var userInfoLayout: LinearLayout
    private lateinit var userNameTv: TextView
    private lateinit var userIdTv: TextView
    private lateinit var walletBtn: ConstraintLayout
    private lateinit var walletNumTv: TextView

    /**
     * Rebinds the whole user section on every change and ignores isLogin, since bindUserInfo reads
     * the login state from LoginManager itself.
     */
    private val userStateListener = object : UserInfoListener {
        override fun onUserInfoChanged(isLogin: Boolean) {
            refreshUserInfo(this@NounDramaAuthorActivity)
        }
    }

    /**
     * Kept as a field, like userStateListener, so onDestroy unregisters the instance registered in
     * registerListeners.
     */
    private val rewardQueryListener: (CurrentRewardData?) -> Unit = {
        showWalletBalance(this@NounDramaAuthorActivity, it)
    }

    override fun getLayoutId(): Any = R.layout.noun_activity_drama_author

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views must be assigned before registerListeners, because both listeners write into
        // lateinit views and would throw UninitializedPropertyAccessException if called earlier.
        initViews()
        registerListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // These must remove the instances added in registerListeners. Otherwise login changes and
        // reward queries would update a destroyed activity.
        LoginManager.removeUserInfoListener(userStateListener)
        RewardSDK.unregisterRewardQueryListener(rewardQueryListener)
    }

    private fun initViews() {
        backBtn = findViewById(R.id.noun_btn_back)
        settingsBtn = findViewById(R.id.noun_btn_settings)
        userImageIv = findViewById(R.id.noun_iv_user_image)
        loginBtn = findViewById(R.id.noun_btn_wx_login)
        userInfoLayout = findViewById(R.id.noun_layout_user_info)
        userNameTv = findViewById(R.id.noun_tv_user_name)
        userIdTv = findViewById(R.id.noun_tv_user_id)
        walletBtn = findViewById(R.id.noun_btn_wallet)
        walletNumTv = findViewById(R.id.noun_tv_wallet_number)

        backBtn.setOnClickListener { onBackClicked(this, it) }
        settingsBtn.setOnClickListener { openSettingsPage(this, it) }
        loginBtn.setOnClickListener { onLoginClick(this, it) }
        walletBtn.setOnClickListener { onWalletClick(this, it) }

        walletNumTv.apply {
            // One-off balance read at startup. The callback divides rmb by 100 before formatting
            // it into wallet_cash, so 1234 passes 12.34f and a null result passes 0.0f. It repeats
            // showWalletBalance's formatting, so a format change must be made in both places.
            RewardSDK.queryCurrentReward { current ->
                visibility = View.VISIBLE
                text = String.format(
                    Locale.getDefault(),
                    resources.getString(R.string.wallet_cash),
                    (current?.rmb ?: 0) / 100.0f
                )
            }
        }

        bindUserInfo()
    }

    private fun bindUserInfo() {
        // Exactly one of the login button and the user info layout is visible, chosen by the
        // current login state.
        if (!LoginManager.isLoggedIn()) {
            loginBtn.visibility = View.VISIBLE
            userInfoLayout.visibility = View.GONE
        } else {
            loginBtn.visibility = View.GONE
            userInfoLayout.visibility = View.VISIBLE
        }
        // The avatar is loaded in either state, resized to a 68dp square and decoded as RGB_565,
        // which has no alpha channel; if nothing loads, the default placeholder drawable stays.
        ImageLoader.with(this)
            .url(LoginManager.getUserInfo()?.avatarUrl ?: "")
            .scene("pic_noun")
            .enableCache()
            .placeholder(R.drawable.noun_user_ic_default_image)
            .resize(DensityUtil.dp(68F).toInt(), DensityUtil.dp(68F).toInt())
            .config(Bitmap.Config.RGB_565)
            .into(userImageIv)

        userNameTv.text = LoginManager.getUserInfo()?.nickName ?: ""
        // Missing user info leaves the nickname blank and shows 0 as the id inside the user_id
        // format.
        userIdTv.text =
            String.format(Locale.getDefault(), userIdTv.resources.getString(R.string.user_id), LoginManager.getUserInfo()?.id?.toString() ?: "0")
    }

    private fun registerListeners() {
        RewardSDK.registerRewardQueryListener(rewardQueryListener)
        LoginManager.addUserInfoListener(userStateListener)
    }

    companion object {

        private fun onBackClicked(activity: NounDramaAuthorActivity, view: View) {
            activity.finish()
        }

        /**
         * Shared entry point for the login listener and the login-success callback; it re-reads
         * LoginManager instead of taking user data as an argument.
         */
        fun refreshUserInfo(activity: NounDramaAuthorActivity) {
            activity.bindUserInfo()
        }

        private fun showWalletBalance(activity: NounDramaAuthorActivity, current: CurrentRewardData?) {
            // Converts the reward amount by dividing by 100, so 250 gives 2.5f; a null reward
            // gives 0.0f and still makes the balance visible.
            val rmb = (current?.rmb ?: 0) / 100.0f
            activity.walletNumTv.visibility = View.VISIBLE
            activity.walletNumTv.text = String.format(
                Locale.getDefault(),
                activity.walletNumTv.resources.getString(R.string.wallet_cash),
                rmb
            )
        }

        private fun openSettingsPage(activity: NounDramaAuthorActivity, view: View) {
            val browserService = RewardSDK.browserService()
            // If browserService returns null, the tap does nothing. The settings page opens with
            // the status and title bars hidden and gets LogoutMethod, IsLoginMethod, CloseMethod
            // and CommonParamsMethod as extra bridge methods.
            browserService?.openSchema(
                activity,
                SchemaModel.Builder()
                    .setUrl("https://sp-api.example/playlet/page/settings?disable_loading=1")
                    .setAdditionalMethods(
                        mutableListOf<Class<*>>().apply {
                            add(LogoutMethod::class.java)
                            add(IsLoginMethod::class.java)
                            add(CloseMethod::class.java)
                            add(CommonParamsMethod::class.java)
                        }
                    )
                    .setHideStatusBar(true)
                    .setHideBar(true)
                    .setBackButtonColor(false)
                    .build()
            )
        }

        private fun onLoginClick(activity: NounDramaAuthorActivity, view: View) {
            // Only success refreshes the screen; onFail leaves it unchanged and reports nothing.
            LoginGuideHelper.showLoginGuide(activity, GuideStyle.RED_PACKET, object : LoginListener {
                override fun onSuccess(userInfo: UserInfo) {
                    refreshUserInfo(activity)
                }

                override fun onFail(code: Int, msg: String) {
                }

            })
        }

        private fun onWalletClick(activity: NounDramaAuthorActivity, view: View) {
            // Opens the wallet page chosen by setPageType instead of by a URL, with the bars
            // hidden and encoding turned off.
            RewardSDK.openSchema(
                activity,
                SchemaModel.Builder()
                    .setPageType(15)
                    .setHideBar(true)
                    .setHideStatusBar(true)
                    .setNeedEncode(false)
                    .build()
            )
        }
    }
}
