/*
 * Passes native ad load events to the game's listener, replacing each loaded ad with a
 * NativeAdWrapper tagged with the configured code id. Errors are forwarded unchanged, and every
 * call is dropped when the listener is null.
 */
package ad.mediation.wrapper;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdListenerWrapper implements LGMediationAdService.MediationNativeAdListener {

    private LGMediationAdService.MediationNativeAdListener listener;
    private LGMediationAdNativeAdDTO adConfig;
    private List<LGMediationAdNativeAd> nativeAds;

    public NativeAdListenerWrapper(LGMediationAdNativeAdDTO adConfig, LGMediationAdService.MediationNativeAdListener listener) {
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
    public void onNativeAdLoad(List<LGMediationAdNativeAd> originNativeAds) {
        if (listener == null) {
            return;
        }
        // The wrapped list is built only on the first load; later loads deliver that same list and
        // ignore originNativeAds.
        if (nativeAds == null) {
            nativeAds = new ArrayList<>();
            for (LGMediationAdNativeAd originAd : originNativeAds) {
                // Wrappers keep the input order, so an empty input gives an empty list; a null
                // config gives an empty code id.
                nativeAds.add(new NativeAdWrapper(adConfig != null ? adConfig.codeID : "", originAd));
            }
        }

        listener.onNativeAdLoad(nativeAds);
    }
}
