/*
 * Handles the show event on the main thread. With the distribution option on, it reads the
 * get_show_ecpm_info string from the ad's media extra info and has the adapter fetch ecpm with it,
 * so onAdShow fires once that request ends. Otherwise onAdShow fires at once. A missing ad or map,
 * or a non-string entry, sends a null mediaInfo instead of skipping the request.
 */
package ad.reward.mediation;

import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

import java.util.Map;

import app.mediation.slot.AdLogger;

public class ShowRunnable implements Runnable {
    @Override
    public void run() {
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            String mediaInfo = null;
            if (BannerAdAdapter.getExpressAd(listener.adapter) != null) {
                Map<String, Object> mediaExtraInfo = BannerAdAdapter.getExpressAd(listener.adapter).getMediaExtraInfo();
                if (mediaExtraInfo != null) {
                    Object object = mediaExtraInfo.get("get_show_ecpm_info");
                    if (object instanceof String) {
                        mediaInfo = (String) object;
                    }
                }
            }
            listener.adapter.requestShowEcpm(mediaInfo, listener.callback);
        } else {
            if (listener.callback != null) {
                listener.callback.onAdShow();
                return;
            }
            AdLogger.log("BannerAd InteractionCallback is null");
        }
    }

    public final ExpressInteractionListener listener;


    public ShowRunnable(ExpressInteractionListener listener) {
        this.listener = listener;
    }
}
