package com.alralin.nounsdk.api.internal

import app.config.model.BootSettingsManager
import app.config.model.ErrorCallback
import app.config.model.NounSettings
import com.alralin.nounsdk.api.INounService
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import drama.cache.NounServiceImpl

/**
 * The SDK's inner start, after the ad SDK: registers the service, starts the server settings and
 * reports the boot settings' result as the start's result.
 */
class NounSdkInstance private constructor() : INounSdk {

    override fun init(config: NounSdkConfig, listener: NounSDK.InitListener) {
        ServiceManager.getInstance().registerService(INounService::class.java, NounServiceImpl)
        NounSettings.init()
        BootSettingsManager.load(object : ErrorCallback {
            override fun onSuccess() {
                listener.onInitComplete(true, 0, "sdk初始化成功")
            }

            override fun onError(code: Int, message: String) {
                listener.onInitComplete(false, code, "boot settings failed, $message")
            }

            override fun onFailure() {
                listener.onInitComplete(false, -1, "boot settings failed")
            }
        })
    }

    override fun nounService(): INounService =
        ServiceManager.getInstance().getService(INounService::class.java)

    companion object {
        private val INSTANCE = NounSdkInstance()

        @JvmStatic
        fun getInstance(): INounSdk = INSTANCE
    }
}
