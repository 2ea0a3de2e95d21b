// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// show() starts the ad's own plain page activity (RewardVideoPage) from the activity it is given and
// reports show once that page is resumed on top; after the video time it reports complete, then the
// reward (amount and name from the slot); the page's "关闭" reports skip if the video had not
// completed, then close, and finishes the page.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TTRewardVideoAd extends StandInAd {
    private final MediationRewardManager manager;
    private static final AtomicInteger SHOW_IDS = new AtomicInteger();
    private static final Map<Integer, TTRewardVideoAd> SHOWS = new ConcurrentHashMap<>();
    private RewardAdInteractionListener listener;
    private RewardAdInteractionListener showing;
    private boolean shown;
    private boolean completed;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(Context context, AdSlot slot) {
        super(context, slot, "reward");
        manager = new MediationRewardManager(ecpmInfo());
    }

    public MediationRewardManager getMediationManager() {
        return manager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneDesc) {
        showRewardVideoAd(activity);
    }

    /** Starts the ad's own page (RewardVideoPage) from the activity; the page reports show once it is in front. */
    public void showRewardVideoAd(Activity activity) {
        showing = listener;
        int id = SHOW_IDS.incrementAndGet();
        SHOWS.put(id, this);
        activity.startActivity(new Intent(activity, RewardVideoPage.class).putExtra(RewardVideoPage.EXTRA_SHOW, id));
    }

    static TTRewardVideoAd takeShow(int id) {
        return SHOWS.remove(id);
    }

    /** The page is resumed on top: show, then after the video time complete and the reward. */
    void onPageShown() {
        if (shown) return;
        shown = true;
        final RewardAdInteractionListener l = showing;
        if (l != null) l.onAdShow();
        final int amount = slot.getMediationAdSlot().getRewardAmount();
        final String name = slot.getMediationAdSlot().getRewardName();
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                completed = true;
                if (l == null) return;
                l.onVideoComplete();
                l.onRewardVerify(true, amount, name, 0, "");
                Bundle extra = new Bundle();
                extra.putInt("reward_extra_key_reward_amount", amount);
                extra.putString("reward_extra_key_reward_name", name);
                l.onRewardArrived(true, 0, extra);
            }
        }, this, SystemClock.uptimeMillis() + VIDEO_MILLIS);
    }

    void onPageClick() {
        if (showing != null) showing.onAdVideoBarClick();
    }

    /** The page is gone: the video stops. */
    void onPageGone() {
        mainHandler.removeCallbacksAndMessages(this);
    }

    /** The page's "关闭": skip if the video had not completed, then close. */
    void onPageClosed() {
        onPageGone();
        if (showing == null) return;
        if (!completed) showing.onSkippedVideo();
        showing.onAdClose();
    }
}
