package com.alralin.nounsdk.host

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.noun_lite.R

/**
 * The host example's launcher: starts the SDK with this host's config and, once it has started,
 * opens the SDK's main screen. The backend host comes from the intent, else from resources.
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
            mapOf(NounSDK.PRIVACY_POLICY to true, NounSdkConfig.API_HOST to apiHost)
        )
        NounSDK.init(config, object : NounSDK.InitListener {
            override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) {
                if (isSuccess) {
                    NounSDK.nounService()?.startMainActivity(this@HostLauncherActivity)
                    finish()
                } else {
                    findViewById<TextView>(R.id.host_status).text = getString(R.string.host_start_failed, code, message)
                }
            }
        })
    }

    companion object {
        const val EXTRA_API_HOST = "api_host"
        const val APP_ID = "noun_host_example"
        const val SITE_ID = "5001121"
    }
}
