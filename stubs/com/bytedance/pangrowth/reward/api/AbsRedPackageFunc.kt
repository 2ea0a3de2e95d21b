// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the host's routing for the SDK's buttons and links; by default the SDK opens links in its browser
// and leaves buttons to the host.
package com.bytedance.pangrowth.reward.api

import android.content.Context
import android.view.View
import com.bytedance.pangrowth.reward.DpSDKClickType

abstract class AbsRedPackageFunc {
    open fun openSchema(context: Context?, schema: String?): Boolean =
        context != null && !schema.isNullOrEmpty() && RewardSDK.browserService()!!.openSchema(context, schema)

    open fun clickDPButton(context: Context?, dpSdkClickType: DpSDKClickType?, extra: Map<String, String>?) {}

    open fun clickMicroAppButton(context: Context?, openSchema: String?): Boolean = false

    open fun pendantClickListenerProvider(): View.OnClickListener? = null
}
