/*
 * Stands in for a mediation native (feed) ad and forwards each call to the wrapped ad. When no ad
 * is held it returns defaults: empty strings for eCPM getters, null for object getters, and 0 or
 * false for numbers and flags. Dislike, native and video callbacks are wrapped in statistics
 * adapters built around the wrapped ad before they are registered. The ad listener and the
 * download and shake listeners pass through unchanged. Both show methods report the request under
 * the native type and flag repeats within one second, but the throttle does not stop the show.
 */
package ad.mediation.wrapper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.ss.union.game.sdk.ad.ad_mediation.bean.LGMediationFeedAdInfo;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;

import java.util.List;

import ad.callback.stats.NativeCallbackAdapter;
import ad.callback.stats.NativeDislikeAdapter;
import ad.callback.stats.NativeVideoAdapter;
import ad.mediation.wrapper.report.AdEventReporter;

/**
 * 信息流广告代理类
 */
public class NativeAdWrapper implements LGMediationAdNativeAd {


    private LGMediationAdNativeAd nativeAd;

    private String codeId;
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Holds the mark for the one-second repeat check. Only calls that pass the check update it.
     */
    private long lastShowTime = 0;

    /**
     * 信息流构造函数
     */
    public NativeAdWrapper(String codeId, LGMediationAdNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.codeId = codeId;
    }

    /**
     * Follows the same rule as the other wrappers. A call 300 ms after an accepted one returns
     * true and keeps the old mark. The next call made at least 1000 ms after the mark passes and
     * moves it.
     */
    private boolean shouldThrottle() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShowTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastShowTime = currentTime;
        return false;
    }

    @Override
    public void destroy() {
        if (nativeAd == null) return;
        nativeAd.destroy();
    }

    @Override
    public int getAdImageMode() {
        // Here 0 stands for no ad, so a caller cannot tell a missing ad from a real image mode of
        // 0.
        return nativeAd == null ? 0 : nativeAd.getAdImageMode();
    }

    @Override
    public String getAdnName() {
        return nativeAd == null ? null : nativeAd.getAdnName();
    }

    @Override
    public String getBestEcpm() {
        return nativeAd == null ? "" : nativeAd.getBestEcpm();
    }

    @Override
    public TTAdDislike getDislikeDialog(Activity activity) {
        return nativeAd == null ? null : nativeAd.getDislikeDialog(activity);
    }

    @Override
    public String getEcpm() {
        return nativeAd == null ? "" : nativeAd.getEcpm();
    }

    @Override
    public LGMediationFeedAdInfo getFeedAdInfo() {
        return nativeAd == null ? null : nativeAd.getFeedAdInfo();
    }

    @Override
    public int getInteractionType() {
        // Returns 0 when no ad is held, the same value used for no ad in getAdImageMode.
        return nativeAd == null ? 0 : nativeAd.getInteractionType();
    }

    @Override
    public ComplianceInfo getNativeAdAppInfo() {
        return nativeAd == null ? null : nativeAd.getNativeAdAppInfo();
    }

    @Override
    public String getPreEcpm() {
        return nativeAd == null ? "" : nativeAd.getPreEcpm();
    }

    @Override
    public String getSlotId() {
        return nativeAd == null ? null : nativeAd.getSlotId();
    }

    @Override
    public boolean hasDislike() {
        return nativeAd == null ? false : nativeAd.hasDislike();
    }

    @Override
    public boolean isExpressAd() {
        return nativeAd == null ? false : nativeAd.isExpressAd();
    }

    @Override
    public boolean isReady() {
        return nativeAd == null ? false : nativeAd.isReady();
    }

    @Override
    public void registerView(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, MediationViewBinder binder) {
        if (nativeAd == null) return;
        nativeAd.registerView(activity, container, clickViews, creativeViews, binder);
    }

    @Override
    public void render() {
        if (nativeAd == null) return;
        nativeAd.render();
    }

    @Override
    public void setAppDownloadListener(NativeAdAppDownloadListener nativeAdAppDownloadListener) {
        if (nativeAd == null) return;
        nativeAd.setAppDownloadListener(nativeAdAppDownloadListener);
    }

    @Override
    public void setDislikeCallback(Activity activity, DislikeCallback dislikeCallback) {
        // A null dislike callback is dropped rather than cleared on the wrapped ad.
        if (nativeAd == null || dislikeCallback == null) return;
        // The adapter is built around the wrapped ad, not this wrapper. Its wrapper result is cast
        // back to the callback type before registration.
        dislikeCallback = (DislikeCallback) new NativeDislikeAdapter(nativeAd).wrapper(dislikeCallback);
        nativeAd.setDislikeCallback(activity, dislikeCallback);
    }

    @Override
    public void setGMShakeViewListener(NativeAdShakeViewListener nativeAdShakeViewListener) {
        if (nativeAd == null) return;
        nativeAd.setGMShakeViewListener(nativeAdShakeViewListener);
    }

    @Override
    public void setNativeAdListener(NativeCallback onNativeAdListener) {
        if (nativeAd == null) return;
        // Unlike setNativeCallback, this passes the listener through without a statistics adapter,
        // and a null listener is forwarded as is.
        nativeAd.setNativeAdListener(onNativeAdListener);
    }

    @Override
    public void setNativeCallback(NativeCallback nativeCallback) {
        if (nativeAd == null || nativeCallback == null) return;
        // NativeCallbackAdapter is layered over the caller's callback, so native events reach the
        // adapter first.
        nativeCallback = (NativeCallback) new NativeCallbackAdapter(nativeAd).wrapper(nativeCallback);
        nativeAd.setNativeCallback(nativeCallback);
    }

    @Override
    public void setVideoCallback(VideoCallback videoCallback) {
        if (nativeAd == null || videoCallback == null) return;
        // Video events go through NativeVideoAdapter before they reach the caller's callback.
        videoCallback = (VideoCallback) new NativeVideoAdapter(nativeAd).wrapper(videoCallback);
        nativeAd.setVideoCallback(videoCallback);
    }

    @Override
    public void showNativeAd(ViewGroup viewGroup) {
        AdEventReporter.reportShowRequest(codeId, "native");
        // Repeats are only reported and the show continues below. The check runs even when no ad
        // is held.
        if (shouldThrottle()) {
            AdEventReporter.reportRepeatedShow(codeId, "native");
        }
        if(nativeAd == null) {
            return;
        }
        if (viewGroup.getContext() instanceof Activity) {
            nativeAd.showNativeAd(viewGroup);
        } else {
            nativeAd.showNativeAd(viewGroup);
        }
    }

    @Override
    public void showNativeAd(Activity activity, int marginLeft, int marginTop) {
        // Reports the request and flags repeats the same way as the ViewGroup overload, then shows
        // the ad at the given margins.
        AdEventReporter.reportShowRequest(codeId, "native");if (shouldThrottle()) {
            AdEventReporter.reportRepeatedShow(codeId, "native");
        }
        if(nativeAd == null) {
            return;
        }
        nativeAd.showNativeAd(activity, marginLeft, marginTop);
    }
}
