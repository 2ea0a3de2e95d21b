/*
 * Each test drives one client-bidding adapter: MediationCustomAdn builds a Baidu or YLH adapter
 * from its class name for a slot, and the test compares the Heard log of callbacks, in order, with
 * the expected text. Static fields of the two StandInNetwork classes, set after activity() and
 * before load, shape what a network answers, and their notices lists show what the adapters
 * reported after a bid. Feed ads are bound into a frame built by adFrame; reward, full-screen,
 * interstitial and splash ads are shown and then driven by tapping views found by their text.
 */
package com.ss.union.game.sdk.ad.client_bidding;

import static com.ss.union.game.sdk.ad.client_bidding.BiddingFixture.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.StandInNetwork;
import com.baidu.mobads.sdk.api.XNativeView;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomAdn;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd.RewardBean;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import ads.baidu.nativead.AdSdkInitializer;

/**
 * One test per client-bidding job (JOBS.md H.1–H.10): the mediation SDK makes the Baidu or YLH
 * adapter by class name for a slot, and the bidding core loads, shows and bids it on the stand-in networks.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientBiddingJobsTest {

    /** A host ad frame: logo slot, media slot and an action button, as a feed cell holds them. */
    private static FrameLayout adFrame(Activity activity, MediationViewBinder binder) {
        FrameLayout frame = new FrameLayout(activity);
        FrameLayout logo = new FrameLayout(activity);
        logo.setId(View.generateViewId());
        frame.addView(logo, new FrameLayout.LayoutParams(10, 10));
        FrameLayout media = new FrameLayout(activity);
        media.setId(View.generateViewId());
        frame.addView(media);
        Button action = new Button(activity);
        action.setId(View.generateViewId());
        frame.addView(action);
        // The binder records the three generated ids so registerViewForInteraction can find the
        // logo, media and action slots in the frame; they are added in the order logo, media,
        // action, which h7 checks after wrapping.
        binder.logoLayoutId = logo.getId();
        binder.mediaViewId = media.getId();
        binder.callToActionId = action.getId();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame);
        return frame;
    }

    /** Taps the view showing the text (the stand-in pages' ad, close and skip buttons). */
    private static void tap(Activity activity, String text) {
        // Searches the whole content tree and fails with "no <text>" when no view shows exactly
        // that text.
        View v = find(activity.findViewById(android.R.id.content), text);
        assertNotNull("no " + text, v);
        v.performClick();
    }

    /**
     * Depth-first, with children in index order; only a TextView (a Button counts) whose full text
     * equals the given text matches, and the first hit wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void h1_mediationStartsBaiduWithAppIdAndPersonalAds() throws Exception {
        // This first call only resets the network state; its Activity is dropped and a second one
        // goes to init.
        activity();
        // Clearing the flag makes the await below wait for this init instead of passing on one
        // that finished earlier.
        AdSdkInitializer.setInitSuccess(false);
        MediationCustomAdn.init(activity(), BD + "BaiduInitLoader", "bd-app-1", null);
        await(AdSdkInitializer::hasInitSuccess);
        assertTrue(AdSdkInitializer.hasInitSuccess());
        assertEquals("bd-app-1", BDAdConfig.getAppsid());
        assertFalse(MobadsPermissionSettings.getLimitPersonalAdsStatus());
    }

    @Test
    public void h2_baiduNativeSelfRenderBoundAndExpressRendered() throws Exception {
        Activity activity = activity();
        // Set after activity() and before load; with these, the feed ad checked below reports
        // IMAGE_MODE_VIDEO.
        StandInNetwork.styleType = 37;
        StandInNetwork.videoUrl = "https://ad.invalid/v.mp4";
        // adStyleType 5 yields a self-render CBLGNativeAdView, and 1 (below) an express
        // CBLGNativeExpressAdView.
        Heard feed = load(activity, BD + "BaiduNativeExpressAd", slot(600, 300, 1), "bd-feed", 5);
        assertEquals("[loaded 100.0]", feed.log.toString());
        CBLGNativeAdView ad = (CBLGNativeAdView) feed.ads.get(0);
        // The custom rit id is the network slot id, an underscore and the ad's index in the batch:
        // the first ad of bd-feed is bd-feed_0.
        assertEquals("bd-feed_0", ad.getLGCustomRitId());
        assertEquals("百度广告 bd-feed", ad.getTitle());
        assertEquals(CBLGNativeAdView.AdImageMode.IMAGE_MODE_VIDEO, ad.getAdImageMode());
        MediationViewBinder binder = new MediationViewBinder();
        FrameLayout frame = adFrame(activity, binder);
        View action = frame.findViewById(binder.callToActionId);
        ad.registerViewForInteraction(frame, Collections.singletonList(action), Collections.emptyList(), binder);
        // The test waits for video_start before it checks show and the views placed in the media
        // and logo slots.
        feed.awaitLine("video_start");
        assertTrue(feed.has("show"));
        assertTrue(((ViewGroup) frame.findViewById(binder.mediaViewId)).getChildAt(0) instanceof XNativeView);
        assertEquals(1, ((ViewGroup) frame.findViewById(binder.logoLayoutId)).getChildCount());
        action.performClick();
        assertTrue(feed.has("click"));

        Heard express = load(activity, BD + "BaiduNativeExpressAd", slot(600, 300, 1), "bd-express", 1);
        CBLGNativeExpressAdView view = (CBLGNativeExpressAdView) express.ads.get(0);
        // Render reports the slot's 600 x 300 size as floats in the render_success line.
        view.render();
        assertTrue(express.has("render_success 600.0 300.0"));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view.getExpressView());
        // show is checked only after the express view has been attached to the content view.
        assertTrue(express.has("show"));
    }

    @Test
    public void h3_baiduRewardVideoVerifiesTheSlotsReward() throws Exception {
        Activity activity = activity();
        Heard heard = load(activity, BD + "BaiduRewardAd", rewardSlot(10, "金币"), "bd-reward", 0);
        assertEquals("[loaded 100.0]", heard.log.toString());
        assertTrue(heard.loader.isReadyCondition());
        // showAd logs show, reward_verify and complete before it returns, while close waits for
        // the tap on 关闭.
        heard.loader.showAd(activity);
        assertEquals("[loaded 100.0, show, reward_verify, complete]", heard.log.toString());
        // The RewardBean is left out of the log line, so its fields are read from args: amount 10
        // and name 金币, as passed to rewardSlot.
        RewardBean reward = (RewardBean) heard.args.get("reward_verify")[0];
        assertTrue(reward.rewardVerify);
        assertEquals(10, reward.rewardAmount);
        assertEquals("金币", reward.rewardName);
        tap(activity, "关闭");
        assertTrue(heard.has("close"));
    }

    @Test
    public void h4_baiduFullScreenVideoShownAndClosed() throws Exception {
        Activity activity = activity();
        Heard heard = load(activity, BD + "FullScreenAdAdapter", slot(0, 0, 1), "bd-full", 0);
        heard.loader.showAd(activity);
        tap(activity, "百度全屏视频 bd-full");
        tap(activity, "关闭");
        // complete comes before click in this adapter's log, even though the ad is tapped after
        // showAd.
        assertEquals("[loaded 100.0, show, complete, click, close]", heard.log.toString());
    }

    @Test
    public void h5_baiduInterstitialShownClickedClosed() throws Exception {
        Activity activity = activity();
        Heard heard = load(activity, BD + "InterstitialAdAdapter", slot(0, 0, 1), "bd-inter", 0);
        assertTrue(heard.loader.isReadyCondition());
        heard.loader.showAd(activity);
        tap(activity, "百度插屏 bd-inter");
        tap(activity, "关闭");
        assertEquals("[loaded 100.0, show, click, close]", heard.log.toString());
    }

    @Test
    public void h6_baiduSplashInContainer() throws Exception {
        Activity activity = activity();
        Heard heard = load(activity, BD + "BaiduSplashAd", slot(0, 0, 1), "bd-splash", 0);
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        // The splash shows inside the given container: one child while it is shown, none after the
        // skip button dismisses it.
        heard.loader.showAd(container);
        assertEquals(1, container.getChildCount());
        tap(activity, "百度开屏 bd-splash");
        tap(activity, "跳过");
        assertEquals(0, container.getChildCount());
        assertEquals("[loaded 100.0, show, click, dismiss]", heard.log.toString());
    }

    @Test
    public void h7_ylhNativeSelfRenderBoundAndExpressRendered() throws Exception {
        Activity activity = activity();
        // Set after activity() and before this load, which asks for two ads.
        com.qq.e.comm.StandInNetwork.patternType = 2;
        Heard feed = load(activity, YLH + "YlhNativeExpressAd", slot(0, 0, 2), "ylh-feed", 5);
        // load returns at the first logged line, so the second ad needs its own wait.
        await(() -> feed.ads.size() == 2);
        CBLGNativeAdView ad = (CBLGNativeAdView) feed.ads.get(1);
        assertEquals("ylh-feed_1", ad.getLGCustomRitId());
        assertEquals("立即查看", ad.getActionText());
        MediationViewBinder binder = new MediationViewBinder();
        FrameLayout frame = adFrame(activity, binder);
        ad.registerViewForInteraction(frame, Collections.emptyList(), Collections.emptyList(), binder);
        feed.awaitLine("show");
        // Registration wraps the app's views in a NativeAdContainer, which becomes the frame's
        // first child.
        assertTrue(frame.getChildAt(0) instanceof NativeAdContainer);
        // The app's views keep their order inside the ad container.
        assertEquals(binder.logoLayoutId, ((ViewGroup) frame.getChildAt(0)).getChildAt(0).getId());
        assertEquals(binder.callToActionId, ((ViewGroup) frame.getChildAt(0)).getChildAt(2).getId());
        assertTrue(((ViewGroup) frame.findViewById(binder.mediaViewId)).getChildAt(0) instanceof MediaView);
        assertTrue(feed.has("video_start"));
        frame.findViewById(binder.callToActionId).performClick();
        assertTrue(feed.has("click"));

        com.qq.e.comm.StandInNetwork.patternType = 1;
        Heard express = load(activity, YLH + "YlhNativeExpressAd", slot(600, 0, 1), "ylh-express", 1);
        CBLGNativeExpressAdView view = (CBLGNativeExpressAdView) express.ads.get(0);
        assertEquals(CBLGNativeExpressAdView.InteractionType.INTERACTION_TYPE_LANDING_PAGE, view.getInteractionType());
        view.render();
        // Index 1 because the loaded line sits at index 0; the slot gives width 600 and height 0.
        assertTrue(express.log.get(1).startsWith("render_success 600.0"));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view.getExpressView());
        view.getExpressView().performClick();
        // Entries 2 and 3 are show and then click, after the loaded and render_success lines.
        assertEquals(Arrays.asList("show", "click"), express.log.subList(2, 4));

        // Without an expected width the measured width is handed over, and a height with it.
        Heard free = load(activity, YLH + "YlhNativeExpressAd", slot(0, 0, 1), "ylh-free", 1);
        ((CBLGNativeExpressAdView) free.ads.get(0)).render();
        // The line splits into the event name, width and height; 1080.0 is reported here, and only
        // a positive height is required.
        String[] size = free.log.get(1).split(" ");
        assertEquals("render_success 1080.0", size[0] + " " + size[1]);
        assertTrue(Float.parseFloat(size[2]) > 0);
    }

    @Test
    public void h8_ylhRewardVideoVerified() throws Exception {
        Activity activity = activity();
        Heard heard = load(activity, YLH + "RewardVideoBidAd", rewardSlot(5, "红包"), "ylh-reward", 0);
        assertTrue(heard.loader.isReadyCondition());
        heard.loader.showAd(activity);
        tap(activity, "关闭");
        // This adapter also logs video_cache between loaded and show, and close comes only after
        // the tap.
        assertEquals("[loaded 100.0, video_cache, show, reward_verify, complete, close]", heard.log.toString());
        RewardBean reward = (RewardBean) heard.args.get("reward_verify")[0];
        assertEquals(5, reward.rewardAmount);
        assertEquals("红包", reward.rewardName);
        assertTrue(reward.customData.containsKey("transId"));
    }

    @Test
    public void h9_ylhSplashInContainer() throws Exception {
        Activity activity = activity();
        Heard heard = load(activity, YLH + "BidSplashAd", slot(0, 0, 1), "ylh-splash", 0);
        assertTrue(heard.loader.isReadyCondition());
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        heard.loader.showAd(container);
        tap(activity, "优量汇开屏 ylh-splash");
        tap(activity, "跳过");
        assertEquals("[loaded 100.0, show, click, dismiss]", heard.log.toString());
    }

    @Test
    public void h10_bidResultToldToEachNetwork() throws Exception {
        Activity activity = activity();
        Heard baidu = load(activity, BD + "BaiduRewardAd", rewardSlot(1, "a"), "bd-r", 0);
        // A win at 120 and then a loss with code 203 give the two notices the Baidu StandInNetwork
        // recorded, in call order.
        baidu.loader.receiveBidResult(true, 120, 0, null);
        baidu.loader.receiveBidResult(false, 120, 203, null);
        assertEquals("[biddingSuccess 99, biddingFail 竞价失败]", StandInNetwork.notices.toString());

        Heard ylh = load(activity, YLH + "RewardVideoBidAd", rewardSlot(1, "a"), "ylh-r", 0);
        // YLH hears the win price 88.6 as 88, with the fraction dropped, and the loss code 1
        // unchanged.
        ylh.loader.receiveBidResult(true, 88.6, 0, null);
        ylh.loader.receiveBidResult(false, 120, 1, null);
        assertEquals("[win 88, loss 1]", com.qq.e.comm.StandInNetwork.notices.toString());
    }
}
