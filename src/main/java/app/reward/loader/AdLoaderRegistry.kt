package app.reward.loader

import ad.bridge.BaseAdLoader
import ad.bridge.MediationAdLoader
import ad.bridge.OppoAdLoader
import ad.core.AdConfigHolder
import com.alralin.nounsdk.api.utils.ApiContext

/**
 * One loader per slot, made on first use: the mediation loader when the reward SDK's ad config uses
 * mediation, else the Vf SDK loader. Null before the application context is set.
 */
object AdLoaderRegistry {
    private val loaders = HashMap<String, BaseAdLoader>()

    @Synchronized
    fun getLoader(rit: String): BaseAdLoader? {
        loaders[rit]?.let { return it }
        val context = ApiContext.getContext() ?: return null
        val config = AdConfigHolder.getAdConfig()
        val loader = if (config?.isUseMediation() == true) MediationAdLoader(context) else OppoAdLoader(context)
        loaders[rit] = loader
        return loader
    }
}
