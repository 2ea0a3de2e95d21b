/*
 * Sits between the splash load request and the caller's listener. It hands the caller a
 * SplashAdWrapper built with the request's code id instead of the raw splash ad. Errors pass
 * straight through, and nothing is forwarded or built when no listener was given.
 */
package ad.mediation.wrapper;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;

/**
 * 开屏广告listener
 */
public class SplashAdListenerWrapper implements LGMediationAdService.MediationSplashAdListener {
    private SplashAdWrapper splashAd;
    private LGMediationAdSplashAdDTO adDto;
    private LGMediationAdService.MediationSplashAdListener listener;

    /**
     * 开屏广告listener实例化
     */
    public SplashAdListenerWrapper(LGMediationAdSplashAdDTO adDto, LGMediationAdService.MediationSplashAdListener listener) {
        this.adDto = adDto;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if(listener == null) {
            return;
        }
        listener.onError(code, message);
    }

    @Override
    public void onSplashAdLoad(LGMediationAdSplashAd lgMediationAdSplashAd) {
        if(listener == null) {
            return;
        }
        // The wrapper is created on whichever comes first, load or render success, and is reused
        // afterwards. A later event carrying a different ad still yields the first wrapper.
        if(splashAd == null) {
            splashAd = new SplashAdWrapper(adDto.codeID, lgMediationAdSplashAd);
        }
        listener.onSplashAdLoad(splashAd);
    }

    @Override
    public void onSplashRenderSuccess(LGMediationAdSplashAd lgMediationAdSplashAd) {
        if(listener == null) {
            return;
        }
        // Render success can arrive without a prior load, so the wrapper may be created here
        // instead.
        if(splashAd == null) {
            splashAd = new SplashAdWrapper(adDto.codeID, lgMediationAdSplashAd);
        }
        listener.onSplashRenderSuccess(splashAd);
    }
}
