/*
 * Keeps the application context and account configuration for the whole process, and on init sets
 * up the token service and then the WeChat service, timing each step. Each step records its
 * success flag, error message and elapsed milliseconds in InitStats, which is reported once at the
 * end of init. The token refresh runs on a background thread, so init does not wait for it. Until
 * init runs with a non-null context, getContext returns null and getConfig returns a
 * DefaultAccountConfig.
 */
package app.account

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import app.config.AccountConfig
import app.log.AdLogger
import app.settings.ApiSettings
import app.token.TokenClient
import app.wx.WxService
import base.net.NetClient
import com.alralin.nounsdk.api.utils.NounLogger
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.ss.android.token.b
import com.ss.android.token.d

@SuppressLint("StaticFieldLeak")
object AccountInit {

    /**
     * Null until init receives a non-null context; nothing here clears it afterwards.
     */
    private var appContext: Context? = null

    /**
     * Placeholder until init replaces it, so getConfig never returns null.
     */
    private var config: AccountConfig = DefaultAccountConfig()

    fun getConfig(): AccountConfig {
        return config
    }

    fun getContext(): Context? {
        return appContext
    }

    /**
     * 创建并初始化所有参数
     */
    fun init(app: Context?, config: AccountConfig) {
        // A null context leaves both fields unchanged and skips every step, including the stats
        // report.
        app ?: return
        appContext = app
        this.config = config

        NounLogger.i(TAG, "init noun account start")
        //初始化token服务和wx服务
        var time = SystemClock.elapsedRealtime()
        // Start of the whole run; each step below resets time to measure only its own elapsed
        // span.
        val startTime = time
        time = SystemClock.elapsedRealtime()
        initTtAccount()
        InitStats.ttAccountTime = SystemClock.elapsedRealtime() - time
        NounLogger.i(TAG, "init ttaccount over")
        time = SystemClock.elapsedRealtime()
        initWxService()
        InitStats.wxTime = SystemClock.elapsedRealtime() - time

        NounLogger.i(TAG, "init wx service over")
        // Only submits the work, so the duration recorded below does not include the refresh
        // itself.
        refreshTokenAsync()
        NounLogger.i(TAG, "check auto login then refresh token")
        InitStats.duration = SystemClock.elapsedRealtime() - startTime
        InitStats.report()
    }

    /**
     * 更新Token
     */
    private fun refreshTokenAsync() {
        ThreadPlus.submitRunnable {
            refreshToken()
        }
    }

    /**
     * 刷新Token
     */
    private fun refreshToken(){
        AdLogger.refreshToken()
    }


    /**
     * 初始化token服务
     */
    private fun initTtAccount() {
        try {
            TokenClient.configure(ApiSettings())
            val hosts: MutableList<String> = ArrayList()
            // The host list carries only the host from the current config.
            hosts.add(config.tokenHost())
            val tokenConfig: b =
                b().a(hosts)
                    .a(true)

            d.a { throwable -> logTokenError(throwable) }
            d.a(appContext, tokenConfig)
            // The app's requests go through the token SDK's interceptor (NetClient, TokenInterceptor).
            NetClient.tokenInterceptor = d.b()
            InitStats.ttAccountResult = true;
        } catch (e: Exception) {
            InitStats.ttAccountResult = false;
            InitStats.ttAccountErr = e.message
            NounLogger.e(TAG, "init account service error: ", e)
        }
    }

    /**
     * 微信service初始化
     */
    private fun initWxService() {
        try {
            val wxServiceId = config.wxAppId()
            // Logs only whether the id is empty, not the id itself.
            NounLogger.i(TAG, "init wx_id: " + TextUtils.isEmpty(wxServiceId))
            WxService.setAppId(config.wxAppId())
            // appContext is set here, because init returns on a null context before calling this
            // method.
            WxService.init(appContext!!)
            InitStats.wxResult = true;
        } catch (e: Exception) {
            InitStats.wxResult = false
            InitStats.wxErr = e.message
            NounLogger.e(TAG, "init wx service error: ", e)
        }
    }


    /**
     * 错误处理
     */
    private fun logTokenError(throwable: Throwable) {
        NounLogger.e(TAG, "account token err: ", throwable)
    }

    private const val TAG = "AccountInit"

}
