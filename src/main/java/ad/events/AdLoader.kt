/*
 * Contract for loading an ad for an ExcitingVideoAdRequest with extras, an auto-reward flag and a
 * listener, and for later showing it.
 */
package ad.events

import ad.events.CommonAdLoader.ExcitingVideoAdRequest
import android.content.Context

interface AdLoader {
    fun loadAd(
        ctx: Context,
        request: ExcitingVideoAdRequest,
        ettId: String,
        extra: Map<String, String>?,
        autoReward: Boolean,
        listener: AdEventListener?,
    )

    fun showAd(ctx: Context, request: ExcitingVideoAdRequest, listener: AdEventAdapter?)

    companion object
}
