// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// Native loads answer at once: one self-render NativeResponse or one express ExpressResponse for the
// place, or the fail StandInNetwork is set to.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final Context context;

    /**
     * placeId is ignored in this stub; the real manager loads ads for that place.
     */
    public BaiduNativeManager(Context context, String placeId) {
        this.context = context;
    }

    public BaiduNativeManager(Context context, String placeId, boolean isExpress) {
        this.context = context;
    }

    public void setCacheVideoOnlyWifi(boolean onlyWifi) {
    }

    /**
     * Answers before loadFeedAd returns, unlike the real SDK, which calls back after a network
     * request.
     */
    public void loadFeedAd(RequestParameters params, FeedAdListener listener) {
        if (StandInNetwork.fails()) {
            listener.onNoAd(StandInNetwork.failCode, StandInNetwork.failMessage);
            return;
        }
        listener.onNativeLoad(Collections.singletonList(new NativeResponse(params)));
        if (StandInNetwork.videoUrl != null) listener.onVideoDownloadSuccess();
    }

    public void loadExpressAd(RequestParameters params, ExpressAdListener listener) {
        if (StandInNetwork.fails()) {
            listener.onNoAd(StandInNetwork.failCode, StandInNetwork.failMessage);
            return;
        }
        listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, params)));
    }
}
