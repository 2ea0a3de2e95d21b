package app.context

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidget

/**
 * Builds the drama-content SDK's pages that the home screen shows as tabs.
 */
object NounWidgetHelper {
    @JvmStatic
    fun buildDramaCenter(): IDPWidget = DPSdk.factory().createDramaHome()

    @JvmStatic
    fun buildDramaFeed(): IDPWidget = DPSdk.factory().createDramaFeed()
}
