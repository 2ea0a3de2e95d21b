package com.alralin.nounsdk.host

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.alralin.nounsdk.api.ISplashAdCallback
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.noun_lite.R

/**
 * The host example's launcher: starts the SDK with this host's config and, once it has started,
 * shows the SDK's splash ad and then opens its main screen. The backend host comes from the intent, else from resources.
 */
class HostLauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.host_activity_launcher)
        val apiHost = intent.getStringExtra(EXTRA_API_HOST) ?: getString(R.string.host_api_host)
        val config = NounSdkConfig(
            application,
            APP_ID,
            SITE_ID,
            mapOf(NounSDK.PRIVACY_POLICY to true, NounSdkConfig.API_HOST to apiHost, NounSdkConfig.WX_APP_ID to WX_APP_ID)
        )
        NounSDK.init(config, object : NounSDK.InitListener {
            override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) {
                if (isSuccess) {
                    showSplashThenMain()
                } else {
                    findViewById<TextView>(R.id.host_status).text = getString(R.string.host_start_failed, code, message)
                }
            }
        })
    }

    /** The SDK's splash ad first; once it closes or has none to show, the main screen. */
    private fun showSplashThenMain() {
        val service = NounSDK.nounService() ?: return
        service.loadSplashAd(this, object : ISplashAdCallback {
            override fun onClick() {}

            override fun onShow() {}

            override fun onClose(type: Int) = openMain()

            override fun onFail(code: Int) = openMain()

            private fun openMain() {
                service.startMainActivity(this@HostLauncherActivity)
                finish()
            }
        })
    }

    companion object {
        const val EXTRA_API_HOST = "api_host"
        const val APP_ID = "520631"
        const val SITE_ID = "5001121"
        const val WX_APP_ID = "wx5a3b0c1d2e3f4a5b"
    }
}
