/*
 * Robolectric tests that load ads through the client-bidding adapters and check what the Baidu and
 * com.qq.e StandInNetwork classes record or what reaches the Heard log of mediation callbacks.
 * Those classes hold static fields (eCPM level, fail code and message, no-ad error, null list,
 * notice lists) that a test sets before loading, so each expected value depends on what was set
 * earlier in the same test. Waiting is done with await, which returns once its condition holds.
 */
package com.ss.union.game.sdk.ad.client_bidding;

import static com.ss.union.game.sdk.ad.client_bidding.BiddingFixture.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.StandInNetwork;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomAdn;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ads.baidu.nativead.AdSdkInitializer;

/** The rules the client-bidding jobs rest on: bid-result notices, load failures, a failed start, empty answers, binds. */
@RunWith(RobolectricTestRunner.class)
public class ClientBiddingRulesTest {

    /**
     * Sends the bid result through whichever mediation interface the loaded ad implements;
     * anything that is not a MediationCustomLoader is cast to MediationCustomNativeAd, so an ad of
     * neither type throws ClassCastException. The last argument is always null.
     */
    private static void bid(Object ad, boolean win, double price, int reason) {
        if (ad instanceof com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader) {
            ((com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader) ad).receiveBidResult(win, price, reason, null);
        } else {
            ((com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomNativeAd) ad).receiveBidResult(win, price, reason, null);
        }
    }

    @Test
    public void everyFormatHearsWinWithPriceAndLossWithReason() throws Exception {
        Activity activity = activity();
        // Set before the first load, since the express response stub copies the level when it is
        // built; each Baidu format below is then expected to log it.
        StandInNetwork.ecpmLevel = "30.7";
        // Each row pairs a format name with the int load takes last; the express format appears
        // twice, with 5 and with 1, so five rows give five win/loss pairs.
        String[][] baidu = {{"BaiduSplashAd", "0"}, {"FullScreenAdAdapter", "0"}, {"InterstitialAdAdapter", "0"},
                {"BaiduNativeExpressAd", "5"}, {"BaiduNativeExpressAd", "1"}};
        for (String[] format : baidu) {
            Heard heard = load(activity, BD + format[0], slot(100, 50, 1), "bd", Integer.parseInt(format[1]));
            assertEquals("loaded 30.7", heard.log.get(0));
            // Both results go to the same ad in turn, each adding one notice to a static list, so
            // after the loop it holds ten entries in load order; with a level of 30.7 the expected
            // win price is 29.
            bid(heard.ads.get(0), true, 50, 0);
            bid(heard.ads.get(0), false, 50, 150);
        }
        // The win is this ad's own eCPM less one, whatever the winner paid; a timeout code is told as its reason.
        assertEquals(Collections.nCopies(5, "[biddingSuccess 29, biddingFail 返回超时]").toString(),
                chunks(StandInNetwork.notices.toString()));

        // The winner's price 42.9 is expected back as 42 and loss reason 2 as 2, on the com.qq.e
        // network's own list.
        String[][] ylh = {{"BidSplashAd", "0"}, {"YlhNativeExpressAd", "5"}, {"YlhNativeExpressAd", "1"}};
        for (String[] format : ylh) {
            Heard heard = load(activity, YLH + format[0], slot(100, 50, 1), "ylh", Integer.parseInt(format[1]));
            bid(heard.ads.get(0), true, 42.9, 0);
            bid(heard.ads.get(0), false, 50, 2);
        }
        // Only these three pairs are expected, so that list must be empty when this test starts.
        assertEquals("[win 42, loss 2, win 42, loss 2, win 42, loss 2]", com.qq.e.comm.StandInNetwork.notices.toString());
    }

    /** "[a, b, a, b]" as "[[a, b], [a, b]]", to compare per format. */
    private static String chunks(String list) {
        // Strips the brackets and splits on the ", " that List.toString puts between items; an odd
        // count, or "[]" (which splits into one empty item), makes items[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        String[] items = list.substring(1, list.length() - 1).split(", ");
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < items.length; i += 2) {
            out.append(i == 0 ? "" : ", ").append('[').append(items[i]).append(", ").append(items[i + 1]).append(']');
        }
        return out.append(']').toString();
    }

    @Test
    public void loadFailuresReachTheMediationSdk() throws Exception {
        Activity activity = activity();
        // These stay set for every Baidu load below; the expected codes show the full-screen and
        // reward adapters report -1, splash 80001 and native express the network's 3001, all
        // keeping the message.
        StandInNetwork.failCode = 3001;
        StandInNetwork.failMessage = "no fill";
        assertEquals("[fail -1 no fill]", load(activity, BD + "FullScreenAdAdapter", slot(0, 0, 1), "bd", 0).log.toString());
        assertEquals("[fail -1 no fill]", load(activity, BD + "BaiduRewardAd", rewardSlot(1, "a"), "bd", 0).log.toString());
        assertEquals("[fail 80001 no fill]", load(activity, BD + "BaiduSplashAd", slot(0, 0, 1), "bd", 0).log.toString());
        assertEquals("[fail 3001 no fill]", load(activity, BD + "BaiduNativeExpressAd", slot(0, 0, 1), "bd", 5).log.toString());
        // Once the message is cleared, the interstitial is expected to report "no ad" while
        // keeping the code.
        StandInNetwork.failMessage = "";
        assertEquals("[fail 3001 no ad]", load(activity, BD + "InterstitialAdAdapter", slot(0, 0, 1), "bd", 0).log.toString());

        com.qq.e.comm.StandInNetwork.noAd = new AdError(5004, "没有广告");
        // Every com.qq.e format, splash included, loads with the reward slot and is expected to
        // hand the error's code and message on unchanged.
        for (String[] format : new String[][]{{"BidSplashAd", "0"}, {"RewardVideoBidAd", "0"}, {"YlhNativeExpressAd", "5"}, {"YlhNativeExpressAd", "1"}}) {
            Heard heard = load(activity, YLH + format[0], rewardSlot(1, "a"), "ylh", Integer.parseInt(format[1]));
            // The format name is the assertion message, so a failure names the format that broke.
            assertEquals(format[0], "[fail 5004 没有广告]", heard.log.toString());
        }
    }

    @Test
    public void baiduStartThatFailsIsNotMarkedStarted() throws Exception {
        activity();
        // Cleared first, so a true from hasInitSuccess could only come from this start.
        AdSdkInitializer.setInitSuccess(false);
        // Set to true so that the wait below returns only once the start has set it back to false,
        // meaning the init flag is checked after the start has run.
        MobadsPermissionSettings.setLimitPersonalAds(true);
        MediationCustomAdn.init(activity(), BD + "BaiduInitLoader", "", null);
        await(() -> !MobadsPermissionSettings.getLimitPersonalAdsStatus());
        assertFalse(AdSdkInitializer.hasInitSuccess());
    }

    @Test
    public void ylhAnswerWithoutListFailsTheLoad() throws Exception {
        Activity activity = activity();
        // With no list in the answer, both express styles are expected to fail with 20001 and "no
        // ad".
        com.qq.e.comm.StandInNetwork.nullList = true;
        for (int style : new int[]{1, 5}) {
            assertEquals("[fail 20001 no ad]", load(activity, YLH + "YlhNativeExpressAd", slot(0, 0, 1), "ylh", style).log.toString());
        }
    }

    @Test
    public void baiduBindIntoNonFrameContainerSkipsRegistration() throws Exception {
        Activity activity = activity();
        // The log already holds the load line, which is all it should hold at the end.
        Heard feed = load(activity, BD + "BaiduNativeExpressAd", slot(0, 0, 1), "bd", 5);
        // The container is a LinearLayout, attached to the content view so the bind happens inside
        // a window.
        LinearLayout container = new LinearLayout(activity);
        View action = new View(activity);
        container.addView(action);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        ((CBLGNativeAdView) feed.ads.get(0)).registerViewForInteraction(container, Collections.singletonList(action), Collections.emptyList(), new MediationViewBinder());
        // The bind is handed through the pool to the UI thread; wait for work posted after it.
        final boolean[] after = {false};
        CBThreadUtils.runOnUIThreadByThreadPool(() -> after[0] = true);
        await(() -> after[0]);
        // The marker only shows the pool reached the UI thread; the sleep and the idle give any
        // further posted work time to run before the click.
        Thread.sleep(100);
        idle();
        // After the click the log is expected to hold only the load line, so the click must go
        // unreported.
        action.performClick();
        assertEquals("[loaded 100.0]", feed.log.toString());
    }
}
