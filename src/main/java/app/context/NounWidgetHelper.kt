package app.context

import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPDramaHomeListener
import com.bytedance.sdk.dp.IDPWidget
import drama.cache.detail.model.DramaDetailParams

/**
 * Builds the drama-content SDK's pages that the home screen shows as tabs; a drama tapped in them
 * opens the drama detail screen.
 */
object NounWidgetHelper {
    private fun opener(enterFrom: String) = object : IDPDramaHomeListener {
        override fun onItemClick(drama: DPDrama) {
            NounDramaDetailActivity.launcher.open(DramaDetailParams(drama, enterFrom, ""))
        }
    }

    @JvmStatic
    fun buildDramaCenter(): IDPWidget = DPSdk.factory().createDramaHome(opener("home_page"))

    @JvmStatic
    fun buildDramaFeed(): IDPWidget = DPSdk.factory().createDramaFeed(opener("push_page"))
}
