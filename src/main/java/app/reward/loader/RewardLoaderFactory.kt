package app.reward.loader

import ad.bridge.RewardVideoLoader
import ad.core.reward.RewardVideoAdLoader
import android.content.Context

/**
 * One reward video loader per slot, kept so that a loaded ad is shown by the loader that holds it.
 */
object RewardLoaderFactory {
    private val loaders = HashMap<String, RewardVideoAdLoader>()

    @Synchronized
    fun getLoader(context: Context, rit: String?): RewardVideoAdLoader =
        loaders.getOrPut(rit ?: "") { RewardVideoLoader(rit ?: "", null) }
}
