/*
 * Checks the guard rules under every mediation load: requests missing a context or code ID fail at
 * once with -203; loads started off the main thread answer on the main looper; ad wrappers built
 * around no SDK ad answer an empty eCPM; and exceptions thrown by game listeners are caught and
 * logged as lg_callback_crash events naming the throwing method. Each test builds a fresh activity
 * and gets the service through the statically imported MediationFixture helpers. Where callbacks
 * are posted to the Robolectric main looper, the test drains it with idle().
 */
package ad.mediation;

import static ad.mediation.MediationFixture.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.RewardVideoPages;

import ad.reward.mediation.BannerAdAdapter;
import ad.reward.mediation.InterstitialFullAdAdapter;
import ad.reward.mediation.MediationNativeAdAdapter;
import ad.reward.mediation.MediationRewardVideoAd;
import ad.reward.mediation.SplashAdImpl;

import java.util.ArrayList;
import java.util.List;

/** The rules every mediation load rests on: bad requests, threads, and game callbacks that throw. */
@RunWith(RobolectricTestRunner.class)
public class MediationAdRulesTest {

    @Test
    public void requestWithoutContextOrCodeFailsAtOnceWith203() {
        Activity activity = activity();
        final List<Integer> codes = new ArrayList<>();
        LGMediationAdService service = service();
        // Empty code ID with a valid context.
        service.loadRewardAd(activity, rewardDto(activity, "", 1, "a"), new RewardListener() {
            @Override public void onError(int code, String message) { codes.add(code); }
        });
        // Null context with a valid code ID.
        service.loadRewardAd(activity, rewardDto(null, "rw", 1, "a"), new RewardListener() {
            @Override public void onError(int code, String message) { codes.add(code); }
        });
        // A bare DTO with neither field set, so interstitial loads must apply the same check.
        service.loadInterstitialFullAd(activity, new LGMediationAdInterstitialFullAdDTO(), new LGMediationAdService.MediationInterstitialFullAdListener() {
            @Override public void onError(int code, String message) { codes.add(code); }
            @Override public void onInterstitialFullAdLoad(LGMediationAdInterstitialFullAd ad) { }
            @Override public void onInterstitialFullCached(LGMediationAdInterstitialFullAd ad) { }
        });
        // A null DTO, which the native load has to reject before reading any field from it.
        service.loadNativeAd(activity, null, new LGMediationAdService.MediationNativeAdListener() {
            @Override public void onError(int code, String message) { codes.add(code); }
            @Override public void onNativeAdLoad(List<LGMediationAdNativeAd> ads) { }
        });
        // No idle() runs before this assertion, so all four errors must be delivered synchronously
        // on the calling thread, in call order.
        assertEquals("[-203, -203, -203, -203]", codes.toString());
    }

    @Test
    public void loadFromWorkerThreadAnswersOnMainThread() throws Exception {
        final Activity activity = activity();
        final List<Boolean> onMain = new ArrayList<>();
        // The load is issued from a plain thread that has no looper of its own.
        Thread worker = new Thread(() -> service().loadRewardAd(activity, rewardDto(activity, "rwT", 1, "a"), new RewardListener() {
            @Override public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }));
        worker.start();
        // join waits until the worker returns, so any callback run synchronously on the worker
        // would already be recorded.
        worker.join();
        // Still empty here, which shows the load result was posted to the main looper rather than
        // delivered on the worker.
        assertTrue(onMain.isEmpty());
        // Draining the main looper delivers the callback, and the recorded true shows it ran on
        // the main looper.
        idle();
        assertEquals("[true]", onMain.toString());
    }

    @Test
    public void adsBuiltWithoutAnSdkAdAnswerAnEmptyEcpm() {
        // Each wrapper is built with both arguments null, and getEcpm must answer an empty string
        // rather than throw.
        assertEquals("", new MediationRewardVideoAd(null, null).getEcpm());
        assertEquals("", new MediationNativeAdAdapter(null, null).getEcpm());
        assertEquals("", new BannerAdAdapter(null, null).getEcpm());
        assertEquals("", new InterstitialFullAdAdapter(null, null).getEcpm());
        assertEquals("", new SplashAdImpl(null, null).getEcpm());
    }

    @Test
    public void throwingGameCallbackIsReportedNotThrown() {
        Activity activity = activity();
        final List<LGMediationAdRewardVideoAd> got = new ArrayList<>();
        service().loadRewardAd(activity, rewardDto(activity, "rwX", 1, "a"), new RewardListener() {
            @Override public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
                // The ad is recorded before the throw, so the test still holds it afterwards.
                got.add(ad);
                throw new IllegalStateException("game bug");
            }
        });
        idle();
        // Reaching this line means idle() did not propagate the exception. The logged method names
        // the listener interface and the callback.
        assertEquals("MediationRewardVideoAdListener#onRewardVideoAdLoad", AppLog.getLastParams("lg_callback_crash").optString("method"));
        // The second throwing callback sits on the ad's interaction callback rather than on the
        // load listener.
        got.get(0).setInteractionCallback(new Events() {
            @Override public void onRewardedAdShow() { throw new IllegalStateException("game bug"); }
        });
        got.get(0).showRewardAd(activity);
        // Opening the reward video page through the test helper is what makes the show callback
        // fire here.
        RewardVideoPages.open(activity);
        assertEquals("LGMediationAdRewardVideoAd#InteractionCallback#onRewardedAdShow", AppLog.getLastParams("lg_callback_crash").optString("method"));
    }
}
