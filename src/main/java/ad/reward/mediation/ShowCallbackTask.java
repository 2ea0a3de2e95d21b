/*
 * Main-thread task run when the ad appears. Outside distribution mode it reports the show to the
 * game callback at once. In distribution mode it hands that report to the adapter's server eCPM
 * request, so after a successful reply adInfo is already filled when the game hears of the show.
 */
package ad.reward.mediation;

import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

import app.mediation.slot.AdLogger;

import java.util.Map;

public class ShowCallbackTask implements Runnable {
    public final InteractionListener listener;

    public ShowCallbackTask(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            String transInfo = null;
            if (listener.fullScreenVideoAd != null) {
                Map<String, Object> map = listener.fullScreenVideoAd.getMediaExtraInfo();
                // Only a String under get_show_ecpm_info is passed on. A null ad, a missing map or
                // a value of another type sends null as ad_info.
                if (map != null && (map.get("get_show_ecpm_info") instanceof String)) {
                    transInfo = (String) map.get("get_show_ecpm_info");
                }
            }
            listener.adapter.requestShowEcpm(transInfo, listener.callback);
        } else {
            if (listener.callback != null) {
                listener.callback.onInterstitialFullShow();
            } else {
                AdLogger.log("InterstitialFullAd InteractionCallback is null");
            }
        }
    }
}
