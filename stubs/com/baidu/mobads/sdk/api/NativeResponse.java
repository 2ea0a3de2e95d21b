// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// One self-render ad: its material comes from the request; registering the host's views shows it at
// once and turns taps on the click views into clicks.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every ad field is fixed text, a placeholder link, an empty value or the request's size, not
 * material served by Baidu. Registering views reports exposure at once, and a tap on any click or
 * creative view reports a click.
 */
public class NativeResponse {
    public interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int code);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    private final RequestParameters params;
    private final String ecpmLevel = StandInNetwork.ecpmLevel;
    private final int styleType = StandInNetwork.styleType;
    private final String videoUrl = StandInNetwork.videoUrl;

    NativeResponse(RequestParameters params) {
        this.params = params;
    }

    public String getTitle() { return "百度广告 " + params.getAdPlaceId(); }
    public String getDesc() { return "百度信息流广告"; }
    public String getActButtonString() { return "查看详情"; }
    public String getIconUrl() { return "https://ad.invalid/icon.png"; }
    public String getImageUrl() { return "https://ad.invalid/image.png"; }
    public List<String> getMultiPicUrls() { return Collections.singletonList(getImageUrl()); }
    public int getMainPicWidth() { return params.getWidth(); }
    public int getMainPicHeight() { return params.getHeight(); }
    public int getContainerWidth() { return params.getWidth(); }
    public int getContainerHeight() { return params.getHeight(); }
    public String getVideoUrl() { return videoUrl; }
    public int getStyleType() { return styleType; }
    public String getECPMLevel() { return ecpmLevel; }
    public int getAdActionType() { return 1; }
    public int getDownloadStatus() { return -1; }
    public String getBrandName() { return "百度"; }
    public String getPublisher() { return ""; }
    public long getAppSize() { return 0; }
    public String getAppPermissionLink() { return ""; }
    public String getAppPrivacyLink() { return ""; }
    public String getAppVersion() { return ""; }
    public String getAppFunctionLink() { return ""; }
    public String getAppPackage() { return ""; }
    public List<DislikeEvent> getDislikeList() { return new ArrayList<>(); }

    public boolean isAdAvailable(Context context) {
        return true;
    }

    public void pauseAppDownload() {
    }

    public void resumeAppDownload() {
    }

    public void biddingSuccess(String price) {
        StandInNetwork.notices.add("biddingSuccess " + price);
    }

    public void biddingFail(String reason) {
        StandInNetwork.notices.add("biddingFail " + reason);
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        };
        for (View v : clickViews) v.setOnClickListener(click);
        for (View v : creativeViews) v.setOnClickListener(click);
        listener.onADExposed();
    }
}
