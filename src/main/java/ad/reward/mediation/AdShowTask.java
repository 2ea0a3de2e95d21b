/*
 * Runs on the main thread when the express ad is shown and decides how the show is announced. In
 * distribution mode, onAdShow waits for the adapter's server ecpm request. Otherwise onAdShow
 * fires at once.
 */
package ad.reward.mediation;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

import app.mediation.slot.AdLogger;

import java.util.Map;

public class AdShowTask implements Runnable {

    public final ExpressRenderListener listener;

    public AdShowTask(ExpressRenderListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            String adInfo = null;
            TTNativeAd nativeAd = listener.adapter.feedAd;
            if (nativeAd != null) {
                Map<String, Object> mediaExtraInfo = nativeAd.getMediaExtraInfo();
                // The instanceof check also covers a missing key or a non-string value, so adInfo
                // stays null and the request is still sent.
                if (mediaExtraInfo != null && mediaExtraInfo.get("get_show_ecpm_info") instanceof String) {
                    adInfo = (String) mediaExtraInfo.get("get_show_ecpm_info");
                }
            }
            listener.adapter.requestShowEcpm(adInfo, listener.callback);
        } else {
            if (listener.callback != null) {
                listener.callback.onAdShow();
            } else {
                AdLogger.log("nativeAd InteractionCallback is null");
            }
        }
    }

}
