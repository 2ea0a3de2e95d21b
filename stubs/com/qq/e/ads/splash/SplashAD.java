// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// Splash: fetchAdOnly() answers at once; showAd(container) puts a plain splash with a "跳过" button into
// the container and reports present, exposure and the first tick; a tap clicks, the button dismisses.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.StandInNetwork;

import java.util.Map;

import local.ads.AdPages;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int ecpm = StandInNetwork.ecpm;
    private boolean valid;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        if (StandInNetwork.noAd != null) {
            listener.onNoAD(StandInNetwork.noAd);
            return;
        }
        valid = true;
        listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
    }

    public int getECPM() { return ecpm; }
    public boolean isValid() { return valid; }

    public void sendWinNotification(Map<String, Object> notice) {
        StandInNetwork.win(notice);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        StandInNetwork.loss(notice);
    }

    public void showAd(ViewGroup container) {
        valid = false;
        AdPages.showSplash(context, container, "优量汇开屏 " + posId, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        });
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(5000);
    }
}
