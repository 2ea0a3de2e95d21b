/*
 * Adapts the Baidu express interstitial ad to the client-bidding interstitial interface. loadAd
 * creates the SDK ad, registers a load listener and starts the load, then adds download-window and
 * dislike listeners that only log. Static notify helpers pass load, exposure, click and close
 * events to the base class. Both the SDK's failure callback and its no-fill callback end in
 * callAdLoadFailed with the SDK's code. Readiness, eCPM, bid results and show all use the single
 * expressAd field, and each only logs while that field is null, before loading or after onDestroy.
 */
package ads.baidu.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBInterstitialAdRequestBean;

import java.util.Map;

public class InterstitialAdAdapter extends ICBInterstitialAd {
    /**
     * Replaced on every loadAd and cleared by onDestroy; every other method reads it.
     */
    private ExpressInterstitialAd expressAd;//百度插屏广告

    /**
     * Taken from the request's ritId on each load; every log line uses it, and on a win it is
     * passed to getWinEcpm.
     */
    private String slotId;


    public void loadAd(Context context, CBInterstitialAdRequestBean request) {
        this.slotId = request.ritId;
        logEvent("start load ");
        expressAd = new ExpressInterstitialAd(context, slotId);
        // The load listener is registered first and load() is called second, as the step comments
        // mark, so load results have a listener to reach. The download and dislike listeners are
        // only attached after load() has been called.
        if (expressAd != null) {
            //第一步：设置监听器
            expressAd.setLoadListener(new ExpressInterstitialListener() {
                @Override
                public void onADExposed() {
                    logEventFor(InterstitialAdAdapter.this, "onADExposed");
                    notifyShown(InterstitialAdAdapter.this);
                }

                @Override
                public void onADExposureFailed() {
                    // A failed exposure is only logged and is not passed on to the bidding layer.
                    logEventFor(InterstitialAdAdapter.this, "onADExposedFailed");
                }

                @Override
                public void onADLoaded() {
                    logEventFor(InterstitialAdAdapter.this, "onADLoaded");
                    notifyLoaded(InterstitialAdAdapter.this);
                }


                @Override
                public void onAdCacheFailed() {
                    // Cache results are only logged; the bidding layer learns that an ad is loaded
                    // from onADLoaded alone.
                    logEventFor(InterstitialAdAdapter.this, "onAdCacheFailed");
                }

                @Override
                public void onAdCacheSuccess() {
                    logEventFor(InterstitialAdAdapter.this, "onAdCacheSuccess");
                }

                @Override
                public void onAdClick() {
                    logEventFor(InterstitialAdAdapter.this, "onAdClicked");
                    notifyClicked(InterstitialAdAdapter.this);
                }

                @Override
                public void onAdClose() {
                    logEventFor(InterstitialAdAdapter.this, "onAdClose");
                    notifyClosed(InterstitialAdAdapter.this);
                }

                @Override
                public void onAdFailed(int code, String msg) {
                    logEventFor(InterstitialAdAdapter.this, "onAdFailed code = " + code + "---message = " + msg);
                    // A null or empty message is replaced with "no ad", so the failure always
                    // carries text, while the code passes through unchanged. For example, code 3
                    // with an empty message is reported as (3, "no ad").
                    if (!TextUtils.isEmpty(msg)) {
                        notifyLoadFailed(InterstitialAdAdapter.this, code, msg);
                    } else {
                        notifyLoadFailedDefault(InterstitialAdAdapter.this, code, "no ad");
                    }
                }

                @Override
                public void onLpClosed() {
                    logEventFor(InterstitialAdAdapter.this, "onLpClosed");
                }

                @Override
                public void onNoAd(int code, String msg) {
                    logEventFor(InterstitialAdAdapter.this, "onNoAD code = " + code + "---message = " + msg);
                    // No fill is reported the same way as a load failure, through
                    // callAdLoadFailed, with the same "no ad" text in place of an empty message.
                    if (!TextUtils.isEmpty(msg)) {
                        notifyNoAd(InterstitialAdAdapter.this, code, msg);
                    } else {
                        notifyNoAdDefault(InterstitialAdAdapter.this, code, "no ad");
                    }
                }

                @Override
                public void onVideoDownloadFailed() {
                    logEventFor(InterstitialAdAdapter.this, "onVideoDownloadFailed");
                }

                @Override
                public void onVideoDownloadSuccess() {
                    logEventFor(InterstitialAdAdapter.this, "onVideoDownloadSuccess");
                }
            });
            //第二步：调用加载方法
            expressAd.load();
            // Attached after load() and used only to log the download, permission and privacy
            // window events.
            expressAd.setDownloadListener(new ExpressInterstitialAd.InterAdDownloadWindowListener() {
                @Override
                public void adDownloadWindowClose() {
                    logEventFor(InterstitialAdAdapter.this, "adDownloadWindowClose");
                }

                @Override
                public void adDownloadWindowShow() {
                    logEventFor(InterstitialAdAdapter.this, "adDownloadWindowShow");
                }

                @Override
                public void onADPermissionClose() {
                    logEventFor(InterstitialAdAdapter.this, "onADPermissionClose");
                }

                @Override
                public void onADPermissionShow() {
                    logEventFor(InterstitialAdAdapter.this, "onADPermissionShow");
                }

                @Override
                public void onADPrivacyClick() {
                    logEventFor(InterstitialAdAdapter.this, "onADPrivacyClick");
                }

                @Override
                public void onADPrivacyClose() {
                    logEventFor(InterstitialAdAdapter.this, "onADPrivacyClose");
                }
            });
            // A dislike click is only logged and is not passed to the bidding layer.
            expressAd.setAdDislikeListener(new ExpressInterstitialAd.InterstitialAdDislikeListener() {
                @Override
                public void interstitialAdDislikeClick() {
                    logEventFor(InterstitialAdAdapter.this, "interstitialAdDislikeClick");
                }
            });
        } else {
            logEvent("loadInThread error bdExpressInterstitialAd is null");
        }
    }

    @Override
    public boolean isReadyStatus() {
        boolean isReady = false;
        if (expressAd != null) {
            // Returns false while the field is null, which is before the first load and after
            // onDestroy.
            isReady = expressAd.isReady();
        }
        logEvent("isReady = " + isReady);
        return isReady;
    }

    /**
     * 必须在主线程调用
     */
    @Override
    public void receiveBidResultInUIThread(boolean isWin, double winEcpm, int failReason, Map<String, Object> extraInfo) {
        logEvent("receiveBidResult = " + isWin);

        if (expressAd != null) {
            if (isWin) {
                // On a win the price sent is this ad's own eCPM minus one, not the winEcpm
                // argument. For example, eCPM 30.0 sets 29.
                expressAd.biddingSuccess(String.valueOf(BiddingResultUtils.getWinEcpm(slotId, getECPM())));
            } else {
                // The loss code becomes the SDK's reason text: 150 maps to the timeout reason, 203
                // to the bid-failure reason, and unlisted codes such as 200 to the generic reason.
                expressAd.biddingFail(BiddingResultUtils.getBidFailReason(failReason));
            }
        } else {
            logEvent("receiveBidResultInUIThread bdExpressInterstitialAd is null");
        }

    }

    @Override
    public void showInUIThread(Activity activity) {
        if (expressAd != null) {
            logEvent("showInUIThread");
            // The SDK's show call takes the activity that was passed in.
            expressAd.show(activity);
        } else {
            logEvent("showInUIThread error bdExpressInterstitialAd is null");
        }
    }

    /**
     * 主要用于竞价
     */
    @Override
    public double getECPM() {
        double eCPM = 0;
        if (expressAd != null) {
            try {
                // The SDK returns eCPM as a string; text that does not parse as a number leaves
                // eCPM at 0.
                eCPM = Double.parseDouble(expressAd.getECPMLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        logEvent("getECPM = " + eCPM);
        // Negative levels are reported as 0, and a win at 0 then reports a price of 0 - 1 = -1.
        return eCPM < 0 ? 0 : eCPM;
    }

    @Override
    public void loadInThread(Context context, Object request) {
        // The request must be a CBInterstitialAdRequestBean, or this cast throws
        // ClassCastException.
        loadAd(context, (CBInterstitialAdRequestBean) request);
    }


    @Override
    public void showInUIThread(ViewGroup container) {

    }

    @Override
    public void onDestroy() {
        logEvent("onDestroy");
        // Only drops the reference, so later calls take their null branches and log instead of
        // reaching the SDK.
        expressAd = null;
    }

    @Override
    public void onPause() {
        logEvent("onPause");
    }

    @Override
    public void onResume() {
        logEvent("onResume");
    }


    /******************************* bidding算法使用回调方法 *******************************/

    public static void notifyNoAdDefault(InterstitialAdAdapter adapter, int code, String message) {
        // All four failure helpers forward in the same way, so no-ad and load-failed events reach
        // the bidding layer as the same kind of event.
        adapter.callAdLoadFailed(code, message);
    }

    public static void notifyNoAd(InterstitialAdAdapter adapter, int code, String message) {
        adapter.callAdLoadFailed(code, message);
    }

    public static void notifyLoadFailed(InterstitialAdAdapter adapter, int code, String message) {
        adapter.callAdLoadFailed(code, message);
    }

    public static void notifyLoadFailedDefault(InterstitialAdAdapter adapter, int code, String message) {
        adapter.callAdLoadFailed(code, message);
    }

    public static void notifyShown(InterstitialAdAdapter adapter) {
        adapter.callInterstitialAdShow();
    }

    public static void notifyClicked(InterstitialAdAdapter adapter) {
        adapter.callInterstitialAdClicked();
    }

    public static void notifyClosed(InterstitialAdAdapter adapter) {
        adapter.callInterstitialAdClosed();
    }

    public static void notifyLoaded(InterstitialAdAdapter adapter) {
        adapter.callAdLoaded();
    }

    /******************************* 日志 *******************************/

    private void logEvent(String msg) {
        AdLogger.log("BDInterstitialAd", slotId, msg);
    }

    public static void logEventFor(InterstitialAdAdapter adapter, String msg) {
        // Static so the anonymous listeners can log under this adapter's slot id.
        adapter.logEvent(msg);
    }

}
