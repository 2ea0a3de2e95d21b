// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// Splash: load() answers at once; show(container) puts a plain splash with a "跳过" button into the
// container and reports it presented; a tap clicks, the button dismisses it.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import local.ads.AdPages;

public class SplashAd extends StandInBidAd {
    private final Context context;
    private final String placeId;
    private SplashAdListener listener;

    public SplashAd(Context context, String placeId, SplashAdListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void setListener(SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (StandInNetwork.fails()) {
            listener.onAdFailed(StandInNetwork.failMessage);
            return;
        }
        ready = true;
        listener.onADLoaded();
    }

    public void show(ViewGroup container) {
        ready = false;
        final SplashInteractionListener interaction = (SplashInteractionListener) listener;
        AdPages.showSplash(context, container, "百度开屏 " + placeId, new Runnable() {
            @Override
            public void run() {
                interaction.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                interaction.onAdDismissed();
            }
        });
        interaction.onAdPresent();
    }
}
