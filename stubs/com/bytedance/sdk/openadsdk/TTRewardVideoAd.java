// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// show() puts a plain full-screen page over the activity and reports show; after the video time it
// reports complete, then the reward (amount and name from the slot); closing reports skip if the
// video had not completed, then close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

public class TTRewardVideoAd extends StandInAd {
    private final MediationRewardManager manager;
    private RewardAdInteractionListener listener;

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

    public void showRewardVideoAd(final Activity activity) {
        final RewardAdInteractionListener l = listener;
        final boolean[] completed = {false};
        final int amount = slot.getMediationAdSlot().getRewardAmount();
        final String name = slot.getMediationAdSlot().getRewardName();
        final View[] page = new View[1];
        page[0] = fullScreen(activity, "激励视频 " + slot.getCodeId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) l.onAdVideoBarClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainHandler.removeCallbacksAndMessages(page);
                removeFromParent(page[0]);
                if (l == null) return;
                if (!completed[0]) l.onSkippedVideo();
                l.onAdClose();
            }
        });
        if (l != null) l.onAdShow();
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                completed[0] = true;
                if (l == null) return;
                l.onVideoComplete();
                l.onRewardVerify(true, amount, name, 0, "");
                Bundle extra = new Bundle();
                extra.putInt("reward_extra_key_reward_amount", amount);
                extra.putString("reward_extra_key_reward_name", name);
                l.onRewardArrived(true, 0, extra);
            }
        }, page, android.os.SystemClock.uptimeMillis() + VIDEO_MILLIS);
    }
}
