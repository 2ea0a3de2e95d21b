package app.wx

import android.content.Context
import app.auth.AuthProvider
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager

/**
 * The WeChat service: keeps the WeChat app id and, at init, registers the WeChat sign-in as the
 * default AuthProvider (a provider registered by the host wins over it).
 */
object WxService {
    @Volatile
    private var appId: String = ""

    @JvmStatic
    fun setAppId(appId: String) {
        this.appId = appId
    }

    @JvmStatic
    fun init(context: Context) {
        ServiceManager.getInstance().registerDefaultService(AuthProvider::class.java, WxAuthProvider())
    }
}
