/*
 * Holds the helpers the mediation tests import statically. They register the application with
 * ApiContext and build an activity, fetch the mediation service from LGAdManager, drain or advance
 * the Robolectric main looper, and poll a condition with a deadline. They also build reward DTOs,
 * load a reward ad and return it, and supply listener stubs. Ad callbacks are posted to the main
 * looper, so the load helper drains it before reading its result.
 */
package ad.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alralin.nounsdk.api.utils.ApiContext;
import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared set-up of the mediation tests: an activity, the service, reward loads and looper waits. */
final class MediationFixture {
    static Activity activity() {
        // The application is registered with ApiContext before the activity is built, so any code
        // that looks its context up there finds one.
        ApiContext.setContext(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static LGMediationAdService service() {
        return LGAdManager.getMediationAdService();
    }

    static void idle() {
        // idle runs every task due now on the paused main looper without moving its clock. idleFor
        // advances the clock so delayed tasks become due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work from other threads lands there). */
    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 5000 ms of wall time. On timeout the loop simply ends, and the caller's
        // own assertion reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            // Sleeping gives worker threads time to post their results to the main looper.
            Thread.sleep(10);
        }
        // A final drain runs tasks posted by the work that just satisfied the condition.
        idle();
    }

    static LGMediationAdRewardVideoAdDTO rewardDto(Activity activity, String codeId, int amount, String name) {
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.context = activity;
        dto.codeID = codeId;
        dto.rewardAmount = amount;
        dto.rewardName = name;
        return dto;
    }

    /** Loads a reward ad through the service and returns the ad the game got. */
    static LGMediationAdRewardVideoAd loadReward(Activity activity, LGMediationAdRewardVideoAdDTO dto) {
        final List<LGMediationAdRewardVideoAd> got = new ArrayList<>();
        service().loadRewardAd(activity, dto, new RewardListener() {
            @Override
            public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
                got.add(ad);
            }
        });
        idle();
        // If no load callback arrived, for example because the request failed, get(0) throws
        // IndexOutOfBoundsException instead of returning null.
        return got.get(0);
    }

    /** Records the reward ad's events, in order. */
    static class Events implements LGMediationAdRewardVideoAd.InteractionCallback {
        /**
         * Entries are appended in callback order, so tests can compare the whole sequence as one
         * string.
         */
        final List<String> list = new ArrayList<>();

        @Override public void onRewardedAdShow() { list.add("show"); }
        @Override public void onRewardClick() { list.add("click"); }
        @Override public void onRewardedAdClosed() { list.add("close"); }
        @Override public void onRewardVerify(boolean verify, float amount, String name) { list.add("reward " + verify + " " + amount + " " + name); }
        @Override public void onVideoComplete() { list.add("complete"); }
        @Override public void onVideoError() { list.add("error"); }
        @Override public void onSkippedVideo() { list.add("skip"); }
    }

    /**
     * Every callback is left empty, so tests override only the one they assert on.
     */
    static class RewardListener implements LGMediationAdService.MediationRewardVideoAdListener {
        @Override public void onError(int code, String message) { }
        @Override public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) { }
        @Override public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) { }
    }
}
