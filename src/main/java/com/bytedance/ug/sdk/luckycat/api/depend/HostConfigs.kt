// the host-side configs the SDK calls out to (account, network, app, UI, events, auth, permissions,
// share, red dot, settings, extension, image loading, web view, security), with the members the SDK calls.
package com.bytedance.ug.sdk.luckycat.api.depend

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bytedance.ug.sdk.luckycat.api.callback.IAuthCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback
import com.bytedance.ug.sdk.luckycat.api.model.*
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import org.json.JSONObject

/**
 * login answers through ILoginCallback loginSuccess or loginFailed; each of its parameters may be
 * null, while isLogin and getUid answer synchronously.
 */
interface ILuckyCatAccountConfig {
    fun login(activity: Activity?, source: String?, enterFrom: String?, callback: ILoginCallback?)
    fun isLogin(): Boolean
    fun getUid(): Long
    fun getUserInfo(): LuckycatUserInfo?
}

/**
 * Requests go out through the host's own network stack; executeGet and executePost return the
 * NetResponse directly, so they block their caller until the response or the timeout.
 */
interface ILuckyCatNetworkConfig {
    fun getHost(): String
    fun getUrlPrefix(): String
    fun getPageUrlPrefix(): String
    fun executeGet(timeout: Int, url: String, params: Map<String, String>?): NetResponse
    fun executePost(timeout: Int, url: String, json: JSONObject?, params: Map<String, String>?): NetResponse
    /**
     * addCommonParams returns a new url string, while putCommonParams returns nothing and must
     * fill the given mutable map in place.
     */
    fun addCommonParams(url: String, isNeedSign: Boolean): String
    fun putCommonParams(params: MutableMap<String, String>, isNeedCommonParams: Boolean)
    fun filterUrlOnUIThread(context: Context?, url: String?): String?
    fun getSafeHostList(): List<String>?
    fun getCommonHeaders(): Map<String, String>?
}

/**
 * getAppId is an Int, while the device, oaid and install ids come back as strings; getExtraConfig
 * and getDebugSettings may be null.
 */
interface ILuckyCatAppConfig {
    fun getExtraConfig(): JSONObject?
    fun openSchema(context: Context?, schema: String?): Boolean
    fun getAppId(): Int
    fun getDeviceId(): String
    fun getOaid(): String
    fun getInstallId(): String
    fun getDebugSettings(): Map<String, Any>?
}

/**
 * showLoading takes an Activity while dismissLoading takes none, so a dismiss is not tied to any
 * particular screen.
 */
interface ILuckyCatUIConfig {
    fun showLoading(context: Activity?, msg: String?)
    fun dismissLoading()
    fun showToast(context: Context?, text: String?)
    fun showAlveNixToast(context: Context?, content: ToastContent?)
    fun loadImage(url: String?, imageView: ImageView?, placeholder: Drawable?)
}

/**
 * onAppLogEvent needs a non-null event and params; the log and monitor calls accept nulls
 * throughout.
 */
interface ILuckyCatEventConfig {
    fun onAppLogEvent(event: String, params: JSONObject)
    fun onALogEvent(level: Int, tag: String?, msg: String?, throwable: Throwable?)
    fun onMonitorEvent(event: MonitorEvent?)
}

interface ILuckyCatAuthConfig {
    fun authWechat(callback: IAuthCallback?)
    fun authAlipay(info: String?, callback: IAuthCallback?)
}

/**
 * Activity requests go through requestPermissions and onRequestPermissionsResult, fragment
 * requests through requestAllPermissions and onRequestAllPermissionsResult; results reach an
 * IPermissionsResultCallback rather than a return value.
 */
interface ILuckyCatPermissionConfig {
    fun hasPermission(context: Context?, permission: String?): Boolean
    fun requestPermissions(activity: Activity?, permissions: Array<String>?, callback: IPermissionsResultCallback?)
    fun requestAllPermissions(fragment: ITaskTabFragment?, permissions: Array<String>?, callback: IPermissionsResultCallback?)
    fun onRequestPermissionsResult(activity: Activity?, permissions: Array<String>?, grantResults: IntArray?, isResumePermissionSettingPage: Boolean)
    fun onRequestAllPermissionsResult(fragment: ITaskTabFragment?, permissions: Array<String>?, grantResults: IntArray?, isAlwaysDenied: Boolean)
}

/**
 * share returns its Boolean directly to the caller.
 */
interface ILuckyCatShareConfig {
    fun share(activity: Activity?, shareInfo: ShareInfo?): Boolean
}

interface ILuckyCatJsBridgeConfig {
    fun onJsbBroadcast(eventName: String?, params: JSONObject?)
}

interface ILuckyCatRedDotConfig {
    fun updateRedDot(eventName: String?, moduleResponse: JSONObject?)
}

interface ILuckyCatSettingConfig {
    fun onSettingUpdate(json: String?)
}

interface ILuckyCatExtensionConfig {
    fun activate(enterFrom: String?, activate: Int)
}

interface ILuckyCatImageLoader {
    fun loadImage(url: String?, imageView: ImageView?)
}

/**
 * Two yes/no switches answered synchronously, with no arguments.
 */
interface ILuckyCatWebviewConfig {
    fun enableTTwebview(): Boolean
    fun isNeedPrecreate(): Boolean
}

interface ISecDepend {
    fun report(securityInfo: String?)
}

/**
 * No members: the host only hands over an instance.
 */
interface ILuckyCatGeckoConfig

interface ILuckyCatQrScanConfig

interface ILuckyCatCommonAdConfig
