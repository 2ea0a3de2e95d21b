/*
 * Adapts the Baidu full-screen video ad to the client-bidding full-screen interface. loadAd
 * creates the SDK ad with a listener, and static notify helpers pass its load, show, click, skip,
 * close and completion events to the base class's call methods, so the bidding layer receives SDK
 * events as its own. Readiness, eCPM, bid results and show all go through the one videoAd field.
 * Each of them checks that field for null, so calls made before loading or after onDestroy only
 * log.
 */
package ads.baidu.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBFullScreenAdRequestBean;

import java.util.Map;

public class FullScreenAdAdapter extends ICBFullScreenAd {
    //实际的SDK，百度
    private FullScreenVideoAd videoAd;

    /**
     * Set from the request's ritId on each load; every log line uses it, and on a win it is passed
     * to getWinEcpm.
     */
    private String slotId;

    public void loadAd(Context context, CBFullScreenAdRequestBean request) {
        this.slotId = request.ritId;
        logEvent("start load");
        // The listener is registered in the constructor, before load() below is called, so load
        // results are delivered to this adapter.
        videoAd = new FullScreenVideoAd(context, slotId, new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdClick() {
                logEventFor(FullScreenAdAdapter.this, "onAdClick");
                notifyAdClick(FullScreenAdAdapter.this);
            }

            @Override
            public void onAdClose(float playScale) {
                logEventFor(FullScreenAdAdapter.this, "onAdClose playScale = " + playScale);
                notifyAdClosed(FullScreenAdAdapter.this);
            }

            @Override
            public void onAdFailed(String reason) {
                logEventFor(FullScreenAdAdapter.this, "onAdFailed reason = " + reason);
                // The SDK supplies only a text reason here, so the failure is reported with code
                // -1.
                FullScreenAdAdapter.this.callAdLoadFailed(-1, reason);
            }

            @Override
            public void onAdLoaded() {
                logEventFor(FullScreenAdAdapter.this, "onAdLoaded");
                notifyAdLoaded(FullScreenAdAdapter.this);
            }

            @Override
            public void onAdShow() {
                logEventFor(FullScreenAdAdapter.this, "onAdShow");
                notifyAdShow(FullScreenAdAdapter.this);
            }

            @Override
            public void onAdSkip(float playScale) {
                logEventFor(FullScreenAdAdapter.this, "onAdSkip playScale = " + playScale);
                notifyAdSkipped(FullScreenAdAdapter.this);
            }

            // Video download results are only logged; load success or failure is reported by
            // onAdLoaded and onAdFailed.
            @Override
            public void onVideoDownloadFailed() {
                logEventFor(FullScreenAdAdapter.this, "onVideoDownloadFailed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                logEventFor(FullScreenAdAdapter.this, "onVideoDownloadSuccess");
            }

            @Override
            public void playCompletion() {
                logEventFor(FullScreenAdAdapter.this, "playCompletion");
                notifyVideoComplete(FullScreenAdAdapter.this);
            }
        });
        if (videoAd != null) {
            videoAd.load();
        } else {
            logEvent("load fail, bdFulScreenVideoAd is null");
        }
    }


    @Override
    public boolean isReadyStatus() {
        boolean isReady = false;
        // Returns false before the first load and after onDestroy, when the field is null.
        if (videoAd != null) {
            isReady = videoAd.isReady();
        }
        logEvent("isReady = " + isReady);
        return isReady;
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double winEcpm, int failReason, Map<String, Object> extraInfo) {

        logEvent("receiveBidResult = " + isWin);

        if (videoAd != null) {
            if (isWin) {
                // On a win the price sent is this ad's own eCPM minus one, not the winEcpm
                // argument. For example, eCPM 30.0 sets 29.
                videoAd.biddingSuccess(String.valueOf(BiddingResultUtils.getWinEcpm(slotId, getECPM())));
            } else {
                // The loss code is turned into the SDK's reason text; for example, 202 becomes the
                // below-floor reason.
                videoAd.biddingFail(BiddingResultUtils.getBidFailReason(failReason));
            }
        } else {
            logEvent("receiveBidResultInUIThread bdFullScreenVideoAd is null");
        }
    }

    @Override
    public void showInUIThread(Activity activity) {
        if (videoAd != null) {
            logEvent("showInUIThread");
            //显示视频
            videoAd.show();
        } else {
            logEvent("showInUIThread error bdFullScreenVideoAd is null");
        }
    }

    @Override
    public double getECPM() {
        double eCPM = 0;
        if (videoAd != null) {
            try {
                // The SDK reports eCPM as a string; if the string does not parse as a number, eCPM
                // stays 0.
                eCPM = Double.parseDouble(videoAd.getECPMLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        logEvent("getECPM = " + eCPM);
        // Negative levels are clamped, so a level of "-5" returns 0, and a win then reports 0 - 1
        // = -1.
        return eCPM < 0 ? 0 : eCPM;
    }


    @Override
    public void onDestroy() {
        logEvent("onDestroy");
        // Dropping the reference makes later isReady, show and bid-result calls take their null
        // branch and only log.
        videoAd = null;
    }

    @Override
    public void onPause() {
        logEvent("onPause");
    }

    @Override
    public void onResume() {
        logEvent("onResume");
    }

    @Override
    public void loadInThread(Context context, Object request) {
        // The request must be a CBFullScreenAdRequestBean; any other type throws
        // ClassCastException here.
        loadAd(context, (CBFullScreenAdRequestBean) request);
    }

    @Override
    public void showInUIThread(ViewGroup container) {

    }

    /******************************* bidding算法使用回调方法 *******************************/

    public static void notifyAdClick(FullScreenAdAdapter adapter) {
        adapter.callFullScreenAdClick();
    }

    public static void notifyAdSkipped(FullScreenAdAdapter adapter) {
        adapter.callFullScreenAdSkipped();
    }

    public static void notifyAdShow(FullScreenAdAdapter adapter) {
        adapter.callFullScreenAdShow();
    }

    public static void notifyAdClosed(FullScreenAdAdapter adapter) {
        adapter.callFullVideoAdClosed();
    }

    public static void notifyVideoError(FullScreenAdAdapter adapter) {
        adapter.callFullVideoError();
    }

    public static void notifyVideoComplete(FullScreenAdAdapter adapter) {
        adapter.callFullVideoComplete();
    }

    public static void notifyAdLoaded(FullScreenAdAdapter adapter) {
        adapter.callAdLoaded();
    }


    /******************************* 日志 *******************************/

    private void logEvent(String msg) {
        AdLogger.log("BDFullScreenAd", slotId, msg);
    }

    /**
     * Static so the anonymous listener can log under this adapter's slot id, which is read when
     * the message is logged.
     */
    public static void logEventFor(FullScreenAdAdapter adapter, String msg) {
        adapter.logEvent(msg);
    }


}
