/*
 * Sits between the mediation SDK and the game's banner listener. Errors pass straight through, and
 * a load hands the game a BannerAdWrapper built around the loaded ad and the configured code id.
 * Nothing is forwarded when no listener was given.
 */
package ad.mediation.wrapper;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;

public class BannerAdListenerWrapper implements LGMediationAdService.MediationBannerAdListener {

    private LGMediationAdService.MediationBannerAdListener listener;
    private BannerAdWrapper bannerAd;
    private LGMediationAdNativeBannerAdDTO adConfig;

    public BannerAdListenerWrapper(LGMediationAdNativeBannerAdDTO adConfig, LGMediationAdService.MediationBannerAdListener listener) {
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
    public void onBannerAdLoad(LGMediationAdBannerAd originAd) {
        if (listener == null) {
            return;
        }
        // Built once per listener wrapper; later load calls reuse the first wrapper and ignore the
        // new originAd.
        if (bannerAd == null) {
            // Uses an empty code id when no config was supplied.
            bannerAd = new BannerAdWrapper(adConfig != null ? adConfig.codeID : "", originAd);
        }
        listener.onBannerAdLoad(bannerAd);
    }
}
