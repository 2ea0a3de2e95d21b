// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// Full-screen video: load() answers at once; show() opens a plain page over the activity and reports
// show and the play-through; "关闭" closes it.
package com.baidu.mobads.sdk.api;

import local.ads.AdPages;
import android.app.Activity;
import android.content.Context;

public class FullScreenVideoAd extends StandInBidAd {
    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdLoaded();
    }

    private final Context context;
    private final String placeId;
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String placeId, FullScreenVideoAdListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void load() {
        if (StandInNetwork.fails()) {
            listener.onAdFailed(StandInNetwork.failMessage);
            return;
        }
        ready = true;
        listener.onAdLoaded();
        listener.onVideoDownloadSuccess();
    }

    public void show() {
        ready = false;
        AdPages.showPage((Activity) context, "百度全屏视频 " + placeId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(1f);
            }
        });
        listener.onAdShow();
        listener.playCompletion();
    }
}
