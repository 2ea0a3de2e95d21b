// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// how the SDK hands its host's parts on to LuckyCat: the host's account service as the account
// config (login, login state), and its toast UI and image loader as the UI config.
package com.bytedance.pangrowth.reward.api

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.Toast
import com.bytedance.pangrowth.reward.PangrowthAccount
import com.bytedance.pangrowth.reward.api.login.IAccountService
import com.bytedance.pangrowth.reward.api.login.IRedLoginCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAccountConfig
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatUIConfig
import com.bytedance.ug.sdk.luckycat.api.model.LuckycatUserInfo
import com.bytedance.ug.sdk.luckycat.api.model.ToastContent
import ui.toast.ToastCallback

class HostAccountConfig(private val service: IAccountService) : ILuckyCatAccountConfig {
    override fun login(activity: Activity?, source: String?, enterFrom: String?, callback: ILoginCallback?) {
        if (activity == null) {
            callback?.loginFailed(-1, "no activity")
            return
        }
        service.login(activity, mapOf("source" to (source ?: ""), "enter_from" to (enterFrom ?: "")), object : IRedLoginCallback {
            override fun onSuccess(account: PangrowthAccount) {
                RewardSDK.updateAccount(account)
                callback?.loginSuccess()
            }

            override fun onFailed() {
                callback?.loginFailed(-1, "login failed")
            }
        })
    }

    override fun isLogin(): Boolean = RewardSDK.account?.isLogin == true
    override fun getUid(): Long = RewardSDK.account?.takeIf { it.isLogin }?.userId ?: 0L
    override fun getUserInfo(): LuckycatUserInfo? = if (isLogin()) LuckycatUserInfo() else null
}

class HostUIConfig(private val toast: ToastCallback?, private val imageLoader: ((String, ImageView) -> Unit)?) : ILuckyCatUIConfig {
    override fun showLoading(context: Activity?, msg: String?) {
        if (context != null) toast?.show(context, msg ?: "")
    }

    override fun dismissLoading() {
        toast?.dismiss()
    }

    override fun showToast(context: Context?, text: String?) {
        if (context != null && !text.isNullOrEmpty()) Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /** The reward toast: "+100金币", or for cash "+0.50元". */
    override fun showAlveNixToast(context: Context?, content: ToastContent?) {
        if (content == null || content.rewardAmount <= 0) return
        val text = if (content.rewardType == "rmb") "+%.2f元".format(content.rewardAmount / 100.0) else "+${content.rewardAmount}金币"
        showToast(context, text)
    }

    override fun loadImage(url: String?, imageView: ImageView?, placeholder: Drawable?) {
        if (imageView == null) return
        placeholder?.let { imageView.setImageDrawable(it) }
        if (!url.isNullOrEmpty()) imageLoader?.invoke(url, imageView)
    }
}
