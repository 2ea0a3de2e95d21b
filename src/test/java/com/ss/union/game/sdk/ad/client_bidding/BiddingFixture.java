/*
 * Shared set-up for the client-bidding tests. activity() resets both StandInNetwork classes and
 * builds a resumed Activity, slot and rewardSlot build the AdSlots, and load hands an adapter
 * class name to MediationCustomAdn.load with a Heard listener. Heard turns each callback into one
 * text line, so a test can compare the whole ordered log with a single string. Because answers can
 * come after load returns, await polls a condition while draining the main looper, and Heard's
 * methods are synchronized.
 */
package com.ss.union.game.sdk.ad.client_bidding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomAdn;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared set-up of the client-bidding tests: the mediation SDK loading an adapter by class name, and what it hears. */
final class BiddingFixture {
    static final String BD = "ads.baidu.nativead.";
    static final String YLH = "ad.ylh.bidding.";

    /**
     * Resets both networks before the Activity is built, so a test must set its own StandInNetwork
     * fields after calling this, never before.
     */
    static Activity activity() {
        com.baidu.mobads.sdk.api.StandInNetwork.reset();
        com.qq.e.comm.StandInNetwork.reset();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (loads run on the bidding pool). */
    static void await(Callable<Boolean> condition) throws Exception {
        // The limit is 5000 ms of wall-clock time; on timeout the loop just ends without throwing,
        // and the caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    static AdSlot slot(int width, int height, int count) {
        return new AdSlot.Builder().setCodeId("m-1").setImageAcceptedSize(width, height).setAdCount(count).build();
    }

    static AdSlot rewardSlot(int amount, String name) {
        return new AdSlot.Builder().setCodeId("m-2").setMediationAdSlot(
                new MediationAdSlot.Builder().setRewardAmount(amount).setRewardName(name).build()).build();
    }

    /** What the mediation SDK heard from one custom-network load, in order. */
    static final class Heard implements MediationCustomLoader.Listener {
        final List<String> log = new ArrayList<>();
        final List<Object> ads = new ArrayList<>();
        final Map<String, Object[]> args = new HashMap<>();
        MediationCustomLoader loader;

        @Override
        public synchronized void onLoaded(Object ad, double ecpm) {
            ads.add(ad);
            log.add("loaded " + ecpm);
        }

        @Override
        public synchronized void onLoadFail(int code, String message) {
            log.add("fail " + code + " " + message);
        }

        /**
         * RewardBean arguments are left out of the line so reward_verify can be compared as plain
         * text, but the raw array stays in args, where a repeated event overwrites the earlier
         * one. Other arguments follow after spaces, as in "render_success 600.0 300.0".
         */
        @Override
        public synchronized void onEvent(Object ad, String event, Object... eventArgs) {
            StringBuilder line = new StringBuilder(event);
            for (Object a : eventArgs) {
                if (!(a instanceof com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd.RewardBean)) line.append(' ').append(a);
            }
            log.add(line.toString());
            args.put(event, eventArgs);
        }

        synchronized boolean has(String line) {
            return log.contains(line);
        }

        void awaitLine(String line) throws Exception {
            await(() -> has(line));
        }
    }

    /** The mediation SDK makes the adapter named for the slot and loads it; waits for the answer. */
    static Heard load(Activity activity, String adapterClass, AdSlot slot, String adnSlotId, int adStyleType) throws Exception {
        Heard heard = new Heard();
        heard.loader = MediationCustomAdn.load(activity, adapterClass, slot, new MediationCustomServiceConfig(adnSlotId, adStyleType), heard);
        // Returns at the first log entry, a loaded line or a fail line; when a slot asks for
        // several ads only the first may have come, so callers wait for the rest themselves.
        await(() -> !heard.log.isEmpty());
        return heard;
    }
}
