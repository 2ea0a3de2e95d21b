package com.alralin.nounsdk.api

import android.content.Context

/**
 * What the host app hands to NounSDK.init. commonConfig carries switches such as
 * NounSDK.PRIVACY_POLICY.
 */
class NounSdkConfig(
    val context: Context,
    val appId: String,
    val siteId: String,
    val commonConfig: Map<String, Any?> = emptyMap()
) {
    companion object {
        /** commonConfig key of the backend host, e.g. "http://127.0.0.1:8080". */
        const val API_HOST = "api_host"

        /** commonConfig key of the host app's WeChat app id, for the WeChat sign-in. */
        const val WX_APP_ID = "wx_app_id"
    }
}
