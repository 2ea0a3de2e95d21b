// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// Express interstitial: load() answers at once; show(activity) opens a plain page and reports the
// exposure; a tap clicks, "关闭" closes.
package com.baidu.mobads.sdk.api;

import local.ads.AdPages;
import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd extends StandInBidAd {
    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADPrivacyClose();
    }

    public interface InterstitialAdDislikeListener {
        void interstitialAdDislikeClick();
    }

    private final String placeId;
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String placeId) {
        this.placeId = placeId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Empty in this stub, so download-window and dislike callbacks never come, which the real SDK
     * can send.
     */
    public void setDownloadListener(InterAdDownloadWindowListener listener) {
    }

    public void setAdDislikeListener(InterstitialAdDislikeListener listener) {
    }

    /**
     * Answers before load() returns; the real SDK reports after a network request.
     */
    public void load() {
        if (StandInNetwork.fails()) {
            listener.onNoAd(StandInNetwork.failCode, StandInNetwork.failMessage);
            return;
        }
        ready = true;
        listener.onADLoaded();
        listener.onAdCacheSuccess();
    }

    public void show(Activity activity) {
        ready = false;
        AdPages.showPage(activity, "百度插屏 " + placeId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
        listener.onADExposed();
    }
}
