// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// One self-render ad. bindAdToView shows it (exposure right after the bind, on the main thread) and turns
// taps on the click and CTA views into clicks; bindMediaView plays its video in the MediaView.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandInNetwork;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exposure here is posted to the main thread right after bindAdToView, with no check that the ad
 * is on screen, and isValid turns false only by destroy, never by expiry.
 */
public class NativeUnifiedADData {
    private final String posId;
    private final int index;
    private final int ecpm = StandInNetwork.ecpm;
    private final int patternType = StandInNetwork.patternType;
    private NativeADEventListener listener;
    private boolean destroyed;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() { return "优量汇广告 " + posId + " #" + index; }
    public String getDesc() { return "优量汇信息流广告"; }
    public String getCTAText() { return "立即查看"; }
    public String getIconUrl() { return "https://ad.invalid/icon.png"; }
    public String getImgUrl() { return "https://ad.invalid/image.png"; }
    public List<String> getImgList() { return Collections.singletonList(getImgUrl()); }
    public int getPictureWidth() { return 1280; }
    public int getPictureHeight() { return 720; }
    public int getAdPatternType() { return patternType; }
    public int getAppScore() { return 5; }
    public int getAppStatus() { return 0; }
    public boolean isAppAd() { return false; }
    /**
     * Always null in this stub, and isAppAd always false, so download-ad paths get no app facts.
     */
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() { return null; }
    public int getECPM() { return ecpm; }
    public boolean isValid() { return !destroyed; }

    public Map<String, Object> getExtraInfo() {
        return new HashMap<>();
    }

    public void sendWinNotification(Map<String, Object> notice) {
        StandInNetwork.win(notice);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        StandInNetwork.loss(notice);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews, List<View> customClickViews) {
        onClicks(clickViews);
        onClicks(customClickViews);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onADExposed();
            }
        });
    }

    public void bindCTAViews(List<View> views) {
        onClicks(views);
    }

    public void bindMediaView(final MediaView mediaView, VideoOption option, final NativeADMediaListener mediaListener) {
        TextView video = new TextView(mediaView.getContext());
        video.setText("视频");
        mediaView.addView(video);
        mediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaListener.onVideoClicked();
            }
        });
        mediaListener.onVideoInit();
        mediaListener.onVideoReady();
        mediaListener.onVideoStart();
    }

    private void onClicks(List<View> views) {
        if (views == null) return;
        for (View v : views) {
            if (v == null) continue;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onADClicked();
                }
            });
        }
    }

    /**
     * pauseVideo, resume and the download controls have empty bodies in this stub.
     */
    public void pauseVideo() {
    }

    public void resume() {
    }

    public void pauseAppDownload() {
    }

    public void resumeAppDownload() {
    }

    public void destroy() {
        destroyed = true;
    }
}
