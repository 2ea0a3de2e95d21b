package app.login

import android.app.Activity
import app.auth.AuthCallback
import app.auth.AuthDataWx
import app.auth.AuthProvider
import app.auth.AuthRequest
import app.core.login.LoginListener
import app.feedback.ApiClient
import app.feedback.ApiResult
import app.logincallback.Callback
import app.reporting.TimedDispatcher
import app.session.Session
import app.user.NounUser
import com.ss.android.token.d
import app.userinfo.DpUserInfoUpdater
import android.graphics.BitmapFactory
import java.net.URL
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import core.utils.PrefsStore
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The signed-in user. login signs in with WeChat (the AuthProvider registered in ServiceManager),
 * exchanges the WeChat account for the backend user at /sp/api/user/wx_login, keeps that user in
 * the login prefs and tells the user-info listeners. updateUserInfo keeps the user info and headers
 * that boot settings hand over.
 */
object LoginManager {
    private const val PREFS = "noun_login"
    private const val KEY_USER = "user_info"

    @Volatile
    private var userInfoJson: JSONObject? = null

    @Volatile
    private var headers: Map<String, String>? = null

    private val listeners = CopyOnWriteArrayList<UserInfoListener>()

    @JvmStatic
    fun updateUserInfo(userInfo: JSONObject?, headers: Map<String, String>?) {
        this.userInfoJson = userInfo
        this.headers = headers
    }

    /** The signed-in user, or null when nobody is signed in. */
    @JvmStatic
    fun getUserInfo(): UserInfo? {
        val saved = PrefsStore.getInstance(PREFS).getString(KEY_USER)
        if (saved.isEmpty()) return null
        val json = JSONObject(saved)
        return UserInfo(json.optLong("user_id"), json.optString("nick_name"), json.optString("avatar_url"), json.optString("wx_token"))
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = getUserInfo() != null

    /** The signed-in user only (no guest), or null. */
    @JvmStatic
    fun getLoginUser(): UserInfo? = getUserInfo()

    @JvmStatic
    fun addUserInfoListener(listener: UserInfoListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeUserInfoListener(listener: UserInfoListener) {
        listeners.remove(listener)
    }

    /**
     * Signs in with WeChat; from is the entry the login started at. The listener is answered on
     * the main thread: the WeChat error as it came, or the backend's error code and message.
     */
    @JvmStatic
    fun login(activity: Activity, listener: LoginListener, from: String) {
        val provider = ServiceManager.getInstance().getService(AuthProvider::class.java)
        if (provider == null) {
            listener.onFail(-1, "微信登录不可用")
            return
        }
        provider.authorize(AuthRequest(activity, from), object : AuthCallback<AuthDataWx> {
            override fun onSuccess(data: AuthDataWx) {
                ThreadPlus.submitRunnable { exchange(data, from, listener) }
            }

            override fun onError(errCode: Int, errMsg: String) {
                ThreadPlus.runInUIThread { listener.onFail(errCode, errMsg) }
            }
        })
    }

    /** Signs the user out (session, token SDK) and tells the listeners. */
    @JvmStatic
    fun logout() {
        PrefsStore.getInstance(PREFS).putString(KEY_USER, "")
        Session.refresh()
        d.b(null)
        DpUserInfoUpdater.getInstance().clearAvatarAndUserName()
        listeners.forEach { it.onUserInfoChanged(false) }
    }

    /** Worker thread: the backend turns the WeChat account into its user. */
    private fun exchange(data: AuthDataWx, from: String, listener: LoginListener) {
        val body = JSONObject().put("open_id", data.id).put("access_token", data.accessToken).put("enter_from", from)
        val response = ApiClient.request(20480, ApiClient.buildUrl("/sp/api/user/wx_login"), body, null)
        val result = runCatching { ApiResult.parse(JSONObject(response.content)) }.getOrNull()
        val user = result?.data?.takeIf { result.isSuccess }
        val avatar = user?.optString("avatar_url")?.takeIf { it.isNotEmpty() }?.let { runCatching { URL(it).openStream().use(BitmapFactory::decodeStream) }.getOrNull() }
        ThreadPlus.runInUIThread {
            if (user == null) {
                listener.onFail(result?.code() ?: -1, result?.message() ?: "网络异常")
                return@runInUIThread
            }
            PrefsStore.getInstance(PREFS).putString(KEY_USER, JSONObject()
                .put("user_id", user.optLong("user_id"))
                .put("nick_name", user.optString("nick_name"))
                .put("avatar_url", user.optString("avatar_url"))
                .put("wx_token", data.accessToken).toString())
            d.b(data.accessToken)
            DpUserInfoUpdater.getInstance().setAvatarAndUserName(avatar, user.optString("nick_name"))
            listeners.forEach { it.onUserInfoChanged(true) }
            // The caller hears the result after the login result's session, token and metrics work.
            TimedDispatcher().dispatch(object : Callback {
                override fun onSuccess(nounUser: NounUser) = ThreadPlus.runInUIThread { listener.onSuccess(getUserInfo()!!) }
                override fun onFailure(code: Int, msg: String) = ThreadPlus.runInUIThread { listener.onFail(code, msg) }
            })
        }
    }
}
