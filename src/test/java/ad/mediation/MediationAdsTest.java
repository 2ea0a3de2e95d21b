/*
 * Exercises each mediation ad job end to end through the service returned by LGAdManager. The jobs
 * are starting the ad SDK and syncing the OAID and device ID, the personalised-ads and location
 * switches, and the reward, splash, interstitial, native and banner load-and-show flows. The rest
 * are eCPM reporting (including the distribution mode that asks a backend), slot building, and
 * show instrumentation. Loads post their callbacks, so every load is followed by idle() before the
 * ad is used, and server round trips are waited on with await(). Skip, close and dislike are
 * reached by finding views by tag and clicking them.
 */
package ad.mediation;

import static ad.mediation.MediationFixture.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alralin.nounsdk.ad.AdInitMediationImpl;
import com.alralin.nounsdk.api.InitAdSdkCallback;
import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseConfigAdDTO.ExpectedImageSize;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.*;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

import org.json.JSONObject;

import local.server.LocalServer;
import testsupport.Backend;
import testsupport.RewardVideoPages;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ad.mediation.wrapper.AdSdkInitializer;
import app.mediation.slot.AdSlotFactory;
import core.utils.PrefsStore;

/** One test per mediation-ad job (JOBS.md B.1–B.10), through LGAdManager's service. */
@RunWith(RobolectricTestRunner.class)
public class MediationAdsTest {

    @After
    public void tearDown() {
        // Distribution mode is static configuration that the b8 tests switch on. It is reset after
        // each test so later tests take the local eCPM path.
        GameOptionConfig.GameOption.OtherConfig.setDistribution(false);
    }

    @Test
    public void b1_startsAdSdkWithOaidAndSyncsDid() {
        Activity activity = activity();
        final List<String> result = new ArrayList<>();
        // The result records ok concatenated with msg, and it is recorded before the next line
        // runs. The expected [true] therefore means a synchronous success with an empty message.
        AdInitMediationImpl.initAdSdk("5001", true, activity, (ok, msg) -> { result.add(ok + msg); return null; }, InitAdSdkCallback.INSTANCE);
        assertEquals("[true]", result.toString());
        assertTrue(TTAdSdk.isSdkReady() && AdSdkInitializer.isInitialized());
        assertEquals("5001", AdSdkInitializer.appId);
        // Simulates AppLog delivering an OAID. The initializer must keep it in memory and also
        // persist it in PrefsStore under KEY_SP_OAID.
        AppLogManager.getInstance().onOaidLoaded("oaid-1");
        assertEquals("oaid-1", AdSdkInitializer.getOaid());
        assertEquals("oaid-1", PrefsStore.getInstance().getString("KEY_SP_OAID"));
        // The device ID reaches the mediation manager as the publisher DID and the SDK's data
        // string as a media_did name/value entry.
        AdSdkInitializer.syncDid("did-9");
        assertEquals("did-9", TTAdSdk.getMediationManager().getPublisherDid());
        assertTrue(TTAdSdk.getData().contains("\"media_did\",\"value\":\"did-9\""));
    }

    @Test
    public void b2_personalAdsChoiceStoredAndPushedLocationSwitchKept() {
        activity();
        LGMediationAdService service = service();
        // Blocking personalised ads gives status "0", which is stored in prefs under
        // lg_personal_ads_type and pushed into the SDK data.
        service.blockPersonalizedAds(true);
        assertEquals("0", service.personalizedAdsStatus());
        assertEquals("0", PrefsStore.getInstance().getString("lg_personal_ads_type"));
        assertTrue(TTAdSdk.getData().contains("\"personal_ads_type\",\"value\":\"0\""));
        // Turning the config switch on pushes personal_ads_type as "1". The check only looks for
        // that entry in the data string.
        service.configPersonalAdsSwitchIsOn(true);
        assertTrue(TTAdSdk.getData().contains("\"personal_ads_type\",\"value\":\"1\""));
        // The location switch reads back exactly as it was set, here off.
        service.setLocationPermissionSwitch(false);
        assertFalse(service.getLocationPermissionSwitch());
    }

    @Test
    public void b3_rewardVideoShowsAndRewardsFromTheSlot() {
        Activity activity = activity();
        // The reward amount 20 and the name given here come back through onRewardVerify, with the
        // amount as the float 20.0.
        LGMediationAdRewardVideoAd ad = loadReward(activity, rewardDto(activity, "rw1", 20, "金币"));
        Events events = new Events();
        ad.setInteractionCallback(events);
        ad.showRewardAd(activity);
        // showRewardAd only starts the reward video page, and the helper opens it so the show flow
        // can run.
        Activity page = RewardVideoPages.open(activity);
        idle();
        // Advancing 6000 ms of looper time lets the video play to its end, so complete and the
        // reward fire before the page is closed.
        idleFor(6000);
        RewardVideoPages.close(page);
        idle();
        // Close arrives only after the page is closed. Before it come show, complete and the
        // verified reward, in that order.
        assertEquals("[show, complete, reward true 20.0 金币, close]", events.list.toString());
    }

    @Test
    public void b4_splashShownInContainerSkipReported() {
        Activity activity = activity();
        LGMediationAdSplashAdDTO dto = new LGMediationAdSplashAdDTO();
        dto.context = activity;
        dto.codeID = "sp1";
        dto.expectedImageSize = new ExpectedImageSize(1080, 1920);
        final List<String> got = new ArrayList<>();
        final LGMediationAdSplashAd[] ad = new LGMediationAdSplashAd[1];
        service().loadSplashAd(activity, dto, new LGMediationAdService.MediationSplashAdListener() {
            @Override public void onError(int code, String message) { got.add("error"); }
            @Override public void onSplashAdLoad(LGMediationAdSplashAd a) { got.add("load"); ad[0] = a; }
            @Override public void onSplashRenderSuccess(LGMediationAdSplashAd a) { got.add("render"); }
        });
        // By this point the load listener has received load and then render success, and the ad
        // reference is stored.
        idle();
        ad[0].setInteractionCallback(new LGMediationAdSplashAd.InteractionCallback() {
            @Override public void onAdShow() { got.add("show"); }
            @Override public void onAdClicked() { got.add("click"); }
            @Override public void onAdSkip() { got.add("skip"); }
            @Override public void onAdDismiss() { got.add("dismiss"); }
        });
        FrameLayout container = new FrameLayout(activity);
        // The container must be attached to the activity before the splash is shown into it.
        activity.setContentView(container);
        ad[0].showSplashAd(container);
        idle();
        // The skip button carries the tag ad_skip. Clicking it reports skip and then dismiss, and
        // it reports no click.
        container.findViewWithTag("ad_skip").performClick();
        idle();
        assertEquals("[load, render, show, skip, dismiss]", got.toString());
    }

    @Test
    public void b5_interstitialVideoSkippedThenClosed() {
        Activity activity = activity();
        LGMediationAdInterstitialFullAdDTO dto = new LGMediationAdInterstitialFullAdDTO();
        dto.context = activity;
        dto.codeID = "in1";
        final List<String> got = new ArrayList<>();
        final LGMediationAdInterstitialFullAd[] ad = new LGMediationAdInterstitialFullAd[1];
        service().loadInterstitialFullAd(activity, dto, new LGMediationAdService.MediationInterstitialFullAdListener() {
            @Override public void onError(int code, String message) { got.add("error " + code); }
            @Override public void onInterstitialFullAdLoad(LGMediationAdInterstitialFullAd a) { got.add("load"); ad[0] = a; }
            @Override public void onInterstitialFullCached(LGMediationAdInterstitialFullAd a) { got.add("cached"); }
        });
        idle();
        ad[0].setInteractionCallback(new LGMediationAdInterstitialFullAd.InteractionCallback() {
            @Override public void onInterstitialFullShow() { got.add("show"); }
            @Override public void onInterstitialFullClick() { got.add("click"); }
            @Override public void onInterstitialFullClosed() { got.add("close"); }
            @Override public void onSkippedVideo() { got.add("skip"); }
            @Override public void onVideoComplete() { got.add("complete"); }
        });
        ad[0].showInterstitialFullAd(activity);
        idle();
        // The close button is searched from the activity's decor view because the interstitial is
        // shown on the activity itself, not into a container.
        activity.getWindow().getDecorView().findViewWithTag("ad_close").performClick();
        idle();
        // Closing early reports skip before close, and complete never appears. On the load
        // listener, cached follows load.
        assertEquals("[load, cached, show, skip, close]", got.toString());
    }

    @Test
    public void b6_nativeExpressAdRendersAndShows() {
        Activity activity = activity();
        LGMediationAdNativeAdDTO dto = new LGMediationAdNativeAdDTO();
        dto.context = activity;
        dto.codeID = "na1";
        // One ad is requested, and the 300 by 200 expected size is what onRenderSuccess later
        // reports.
        dto.adCount = 1;
        dto.expectedImageSize = new ExpectedImageSize(300, 200);
        final List<LGMediationAdNativeAd> ads = new ArrayList<>();
        service().loadNativeAd(activity, dto, new LGMediationAdService.MediationNativeAdListener() {
            @Override public void onError(int code, String message) { }
            @Override public void onNativeAdLoad(List<LGMediationAdNativeAd> list) { ads.addAll(list); }
        });
        idle();
        final List<String> got = new ArrayList<>();
        LGMediationAdNativeAd ad = ads.get(0);
        ad.setNativeCallback(new LGMediationAdNativeAd.NativeCallback() {
            @Override public void onAdClicked() { got.add("click"); }
            @Override public void onAdShow() { got.add("show"); }
            @Override public void onRenderFail(View view, String msg, int code) { got.add("fail"); }
            @Override public void onRenderSuccess(float w, float h) { got.add("render " + w + "x" + h); }
        });
        // render and its posted callback complete before showNativeAd, which then adds the ad
        // view.
        ad.render();
        idle();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ad.showNativeAd(parent);
        idle();
        assertEquals("[render 300.0x200.0, show]", got.toString());
        // Showing adds exactly one child view to the parent.
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void b7_bannerShownAtXYAndRemoved() {
        Activity activity = activity();
        service().setLocationPermissionSwitch(false);
        LGMediationAdNativeBannerAdDTO dto = new LGMediationAdNativeBannerAdDTO();
        dto.context = activity;
        dto.codeID = "bn1";
        dto.expectedImageSize = new ExpectedImageSize(320, 50);
        final LGMediationAdBannerAd[] ad = new LGMediationAdBannerAd[1];
        service().loadBannerAd(activity, dto, new LGMediationAdService.MediationBannerAdListener() {
            @Override public void onError(int code, String message) { }
            @Override public void onBannerAdLoad(LGMediationAdBannerAd a) { ad[0] = a; }
        });
        idle();
        final List<String> got = new ArrayList<>();
        ad[0].setInteractionCallback(new LGMediationAdBannerAd.InteractionCallback() {
            @Override public void onAdClicked() { got.add("click"); }
            @Override public void onAdShow() { got.add("show"); }
            @Override public void onRenderFail(int code, String msg) { got.add("fail"); }
            @Override public void onRenderSuccess(View view, float w, float h) { got.add("render"); }
        });
        ad[0].setDislikeInteractionCallback(activity, new LGMediationAdBannerAd.DislikeInteractionCallback() {
            @Override public void onShow() { got.add("dislike"); }
            @Override public void onSelected(int index, String value, boolean enforce) { got.add(value); }
            @Override public void onCancel() { }
        });
        // Shows the banner on the activity at x 10 and y 20.
        ad[0].show(activity, 10, 20);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner's container is the newest child of android.R.id.content. It is placed through
        // its top margin of 20 and sized to the expected width of 320.
        View container = content.getChildAt(content.getChildCount() - 1);
        assertEquals(20, ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin);
        assertEquals(320, container.getLayoutParams().width);
        // The dislike button reports onShow and then the selected value, here the fixed string the
        // test expects.
        container.findViewWithTag("ad_dislike").performClick();
        idle();
        assertEquals("[render, show, dislike, 不感兴趣]", got.toString());
        // After remove and a drained looper, the container is detached from its parent.
        ad[0].remove();
        idle();
        assertNull(container.getParent());
    }

    @Test
    public void b8_shownEcpmFromSdkOrFromServerInDistributionMode() throws Exception {
        Activity activity = activity();
        LGMediationAdRewardVideoAd plain = loadReward(activity, rewardDto(activity, "rw8", 1, "a"));
        // Outside distribution mode getEcpm answers JSON built locally, carrying the slot ID and
        // an adRitType of reward.
        JSONObject local = new JSONObject(plain.getEcpm());
        assertEquals("rw8", local.getString("slotID"));
        assertEquals("reward", local.getString("adRitType"));

        LocalServer server = new LocalServer();
        server.start();
        try {
            // The backend host is pointed at the local server before distribution mode is turned
            // on, so the eCPM query goes there.
            Backend.pointHostAt(server.url());
            GameOptionConfig.GameOption.OtherConfig.setDistribution(true);
            LGMediationAdRewardVideoAd ad = loadReward(activity, rewardDto(activity, "rw9", 1, "a"));
            Events events = new Events();
            ad.setInteractionCallback(events);
            ad.showRewardAd(activity);
            idle();
            // In distribution mode the show callback is held back while the eCPM is fetched, so
            // nothing has arrived even after idle().
            assertTrue(events.list.isEmpty());
            RewardVideoPages.close(RewardVideoPages.open(activity));
            // await keeps draining the main looper until the server's answer lets the deferred
            // show through.
            await(() -> events.list.contains("show"));
            assertTrue(events.list.contains("show"));
            // One get_show_ecpm request is made for the shown reward ad, and its answer supplies
            // the 12.5 eCPM that getEcpm then reports.
            assertEquals(1, asked(server).size());
            assertEquals("12.5", new JSONObject(ad.getEcpm()).getString("ecpm"));

            LGMediationAdNativeAdDTO dto = new LGMediationAdNativeAdDTO();
            dto.context = activity;
            dto.codeID = "na8";
            dto.expectedImageSize = new ExpectedImageSize(300, 200);
            final List<LGMediationAdNativeAd> ads = new ArrayList<>();
            service().loadNativeAd(activity, dto, new LGMediationAdService.MediationNativeAdListener() {
                @Override public void onError(int code, String message) { }
                @Override public void onNativeAdLoad(List<LGMediationAdNativeAd> list) { ads.addAll(list); }
            });
            idle();
            final List<String> shown = new ArrayList<>();
            ads.get(0).setNativeCallback(new LGMediationAdNativeAd.NativeCallback() {
                @Override public void onAdClicked() { }
                @Override public void onAdShow() { shown.add("show"); }
                @Override public void onRenderFail(View view, String msg, int code) { }
                @Override public void onRenderSuccess(float w, float h) { }
            });
            ads.get(0).render();
            idle();
            FrameLayout parent = new FrameLayout(activity);
            activity.setContentView(parent);
            ads.get(0).showNativeAd(parent);
            await(() -> !shown.isEmpty());
            // Showing the native ad adds a second eCPM request, and its answer gives 8.0 for that
            // ad.
            assertEquals(2, asked(server).size());
            assertEquals("8.0", new JSONObject(ads.get(0).getEcpm()).getString("ecpm"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void b8_showToldWhenTheServerHasNoEcpmForIt() throws Exception {
        Activity activity = activity();
        service().setLocationPermissionSwitch(false);
        LocalServer server = new LocalServer();
        // This server answers the eCPM path with an empty JSON object, so no eCPM is available for
        // any show.
        server.handle("/sdk/ad/get_show_ecpm", r -> LocalServer.ok(new JSONObject()));
        server.start();
        try {
            Backend.pointHostAt(server.url());
            GameOptionConfig.GameOption.OtherConfig.setDistribution(true);
            LGMediationAdNativeBannerAdDTO dto = new LGMediationAdNativeBannerAdDTO();
            dto.context = activity;
            dto.codeID = "bn8";
            dto.expectedImageSize = new ExpectedImageSize(320, 50);
            final List<String> got = new ArrayList<>();
            service().loadBannerAd(activity, dto, new LGMediationAdService.MediationBannerAdListener() {
                @Override public void onError(int code, String message) { }
                @Override public void onBannerAdLoad(LGMediationAdBannerAd a) {
                    a.setInteractionCallback(new LGMediationAdBannerAd.InteractionCallback() {
                        @Override public void onAdClicked() { }
                        @Override public void onAdShow() { got.add("banner show"); }
                        @Override public void onRenderFail(int code, String msg) { }
                        @Override public void onRenderSuccess(View view, float w, float h) { }
                    });
                    // The banner is shown straight from the load callback, so its eCPM fetch runs
                    // alongside the reward ad's.
                    a.show(activity, 0, 0);
                }
            });
            LGMediationAdRewardVideoAd ad = loadReward(activity, rewardDto(activity, "rw8", 1, "a"));
            Events events = new Events();
            ad.setInteractionCallback(events);
            ad.showRewardAd(activity);
            RewardVideoPages.close(RewardVideoPages.open(activity));
            // Both shows are still delivered when the server has no eCPM, so a missing value does
            // not hold back the game's callbacks.
            await(() -> got.size() == 1 && events.list.contains("show"));
            assertEquals("[banner show]", got.toString());
            assertTrue(events.list.contains("show"));
            // With no eCPM from the server, the reward ad's getEcpm answers an empty string
            // instead of the locally built JSON.
            assertEquals("", ad.getEcpm());
        } finally {
            server.stop();
        }
    }

    /**
     * Keeps only the requests to the eCPM path, so the counts ignore any other traffic the server
     * received.
     */
    private static List<LocalServer.Request> asked(LocalServer server) {
        List<LocalServer.Request> asked = new ArrayList<>();
        for (LocalServer.Request r : server.received()) {
            if (r.path.equals("/sdk/ad/get_show_ecpm")) asked.add(r);
        }
        return asked;
    }

    @Test
    public void b9_slotBuiltFromRequestOrNull() {
        Activity activity = activity();
        AdSlot slot = AdSlotFactory.createRewardVideoSlot(rewardDto(activity, "rw3", 7, "钻石"));
        assertEquals("rw3", slot.getCodeId());
        assertEquals(7, slot.getMediationAdSlot().getRewardAmount());
        assertEquals("钻石", slot.getMediationAdSlot().getRewardName());
        assertEquals(1, slot.getOrientation());
        // A request with a null context builds no slot, and a null native DTO builds none either.
        assertNull(AdSlotFactory.createRewardVideoSlot(rewardDto(null, "rw3", 7, "钻石")));
        assertNull(AdSlotFactory.createNativeSlot(null));
    }

    @Test
    public void b10_instrumentedAdReportsShowRequestsRepeatsAndEvents() {
        Activity activity = activity();
        LGMediationAdRewardVideoAd ad = loadReward(activity, rewardDto(activity, "rw10", 1, "a"));
        ad.setInteractionCallback(new Events());
        ad.showRewardAd(activity);
        // The second show of the same ad is logged as lg_ad_show_repeat, tagged with its code ID.
        ad.showRewardAd(activity);
        RewardVideoPages.open(activity);
        // getEvents lists the names of the events logged so far, which the assertions check for
        // the show request.
        List<String> events = AppLog.getEvents();
        assertTrue(events.contains("lg_ad_show_request"));
        assertEquals("rw10", AppLog.getLastParams("lg_ad_show_repeat").optString("code_id"));
        assertEquals("reward", AppLog.getLastParams("lg_ad_show").optString("ad_type"));
    }
}
