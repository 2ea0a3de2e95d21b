// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// Reward video: loadAD() answers at once; showAD(activity) opens a plain page over the activity and
// reports show, exposure, the reward and the play-through; a tap clicks, "关闭" closes.
package com.qq.e.ads.rewardvideo;

import local.ads.AdPages;
import android.app.Activity;

import com.qq.e.comm.StandInNetwork;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private final int ecpm = StandInNetwork.ecpm;
    private boolean valid;

    public RewardVideoAD(android.content.Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (StandInNetwork.noAd != null) {
            listener.onError(StandInNetwork.noAd);
            return;
        }
        valid = true;
        listener.onADLoad();
        listener.onVideoCached();
    }

    public int getECPM() { return ecpm; }
    public boolean isValid() { return valid; }

    public void sendWinNotification(Map<String, Object> notice) {
        StandInNetwork.win(notice);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        StandInNetwork.loss(notice);
    }

    public void showAD(Activity activity) {
        valid = false;
        AdPages.showPage(activity, "优量汇激励视频 " + posId, new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        });
        listener.onADShow();
        listener.onADExpose();
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", posId + "-" + System.nanoTime());
        listener.onReward(reward);
        listener.onVideoComplete();
    }
}
