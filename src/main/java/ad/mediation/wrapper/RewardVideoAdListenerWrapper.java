/*
 * Relays reward video load events between the SDK and the game's listener. Errors pass through
 * unchanged, and both the load and the cached callbacks hand over a RewardAdWrapper built from the
 * ad and the configured code id. Nothing is forwarded when the listener is null.
 */
package ad.mediation.wrapper;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

public class RewardVideoAdListenerWrapper implements LGMediationAdService.MediationRewardVideoAdListener {

    private LGMediationAdService.MediationRewardVideoAdListener listener;
    private LGMediationAdRewardVideoAdDTO adConfig;

    /**
     * Shared by the load and cached callbacks, so whichever fires first decides which originAd is
     * wrapped, and the game receives that same object both times.
     */
    private RewardAdWrapper rewardVideoAd;

    public RewardVideoAdListenerWrapper(LGMediationAdRewardVideoAdDTO adConfig, LGMediationAdService.MediationRewardVideoAdListener listener) {
        this.listener = listener;
        this.adConfig = adConfig;
    }

    @Override
    public void onError(int code, String message) {
        if (listener == null) {
            return;
        }
        listener.onError(code, message);
    }

    @Override
    public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd originAd) {
        if (listener == null) {
            return;
        }
        if (rewardVideoAd == null) {
            rewardVideoAd = new RewardAdWrapper(adConfig.codeID, originAd);
        }
        listener.onRewardVideoAdLoad(rewardVideoAd);
    }

    @Override
    public void onRewardVideoCached(LGMediationAdRewardVideoAd originAd) {
        if (listener == null) {
            return;
        }
        // Covers cached arriving without an earlier load, so the game still receives a wrapper.
        if (rewardVideoAd == null) {
            rewardVideoAd = new RewardAdWrapper(adConfig.codeID, originAd);
        }
        listener.onRewardVideoCached(rewardVideoAd);
    }
}
