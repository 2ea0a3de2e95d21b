package ad.events

import android.view.View

/**
 * Each render passes the ad view with its width and height.
 */
interface ExpressAdViewListener {
    fun onAdRendered(adView: View, width: Float, height: Float)
    fun onAdClosed()
}
