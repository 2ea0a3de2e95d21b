package com.ss.union.game.sdk.ad.client_bidding.bean;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

import java.util.List;
import java.util.Map;

/**
 * A self-render native ad of a client-bidding network: the host draws it from this material and
 * hands its views back through registerViewForInteraction.
 */
public abstract class CBLGNativeAdView extends CBLGBaseNativeAd {

    public abstract String getActionText();

    public abstract Map<String, Object> getMediaExtraInfo();

    public abstract int getDownloadStatus();

    public abstract String getIconUrl();

    public abstract int getImageHeight();

    public abstract int getImageWidth();

    public abstract List<String> getImageList();

    public abstract String getImageUrl();

    /** 4 for a download ad, 3 for a landing page. */
    public abstract int getInteractionType();

    public abstract MediationNativeAdAppInfo getNativeAdAppInfo();

    public abstract String getPackageName();

    public abstract String getSource();

    public abstract double getStarRating();

    public abstract int getVideoHeight();

    public abstract int getVideoWidth();

    public abstract void pauseAppDownload();

    public abstract void resumeAppDownload();

    @Override
    public abstract void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, MediationViewBinder binder);

    /** Views the host marks to start a download at once; the mediation SDK hands none on this path. */
    public List<View> getDirectDownloadViews() {
        return null;
    }

    /** The host's activity for the bind; the mediation SDK hands none on this path. */
    public Activity getActivity() {
        return null;
    }
}
