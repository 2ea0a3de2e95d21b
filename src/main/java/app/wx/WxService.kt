package app.wx

import android.content.Context
import app.auth.AuthProvider
import com.bytedance.pangrowth.reward.api.AliAuthProvider
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager

/**
 * The WeChat service: keeps the WeChat app id and, at init, registers the WeChat sign-in as the
 * default AuthProvider (a provider registered by the host wins over it) and as the "test" one of the
 * WeChat auth self-test, and the Alipay sign-in as the "alipay" one.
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
        val wx = WxAuthProvider()
        ServiceManager.getInstance().registerDefaultService(AuthProvider::class.java, wx)
        ServiceManager.getInstance().registerService(AuthProvider::class.java, "test", wx)
        ServiceManager.getInstance().registerService(AuthProvider::class.java, "alipay", AliAuthProvider())
    }
}
