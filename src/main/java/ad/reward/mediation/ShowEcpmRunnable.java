/*
 * Reports an ad show. In distribution mode it reads the SDK's show-eCPM string and hands it to
 * requestShowEcpm, which stores the server eCPM and only then calls onRewardedAdShow. Otherwise
 * the show is reported at once.
 */
package ad.reward.mediation;

import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

import java.util.Map;

import app.mediation.slot.AdLogger;

public class ShowEcpmRunnable implements Runnable {
    public final RewardAdInteractionBridge bridge;

    public ShowEcpmRunnable(RewardAdInteractionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            Map<String, Object> mediaExtraInfo = bridge.rewardVideoAd.getMediaExtraInfo();
            String showAdInfo = null;
            // A missing map, a missing key or a non-String value sends null as the request's
            // ad_info.
            if (mediaExtraInfo != null && mediaExtraInfo.get("get_show_ecpm_info") instanceof String) {
                showAdInfo = (String) mediaExtraInfo.get("get_show_ecpm_info");
            }
            bridge.mediationAd.requestShowEcpm(showAdInfo, bridge.callback);
        } else {
            if (bridge.callback != null) {
                bridge.callback.onRewardedAdShow();
            } else {
                AdLogger.log("RewardVideoAd InteractionCallback is null");
            }
        }
    }
}
