/*
 * Adapts the Baidu SDK SplashAd to the client-bidding splash ad base class in two phases. First,
 * loadInThread records the ritId and request, builds a SplashAd whose load listener reports only
 * loaded and failed, and starts loading. Then showInUIThread with a container installs an
 * interaction listener for click, present, dismiss, landing-page close, cache and failure events,
 * and shows the ad in that container. Every listener event is logged and passed through a static
 * notify helper to the base class's call* methods. Price, readiness and bid results read the same
 * SplashAd, which onDestroy clears.
 */
package ads.baidu.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBSplashAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBSplashAdRequestBean;
import ad.ylh.error.AdErrorCode;

import java.util.Map;

public class BaiduSplashAd extends ICBSplashAd {
    private String ritId;
    /**
     * Null until loadInThread runs and again after onDestroy. While it is null, getECPM returns 0,
     * isReadyStatus returns false, and showing does nothing.
     */
    private SplashAd splashAd;
    private CBSplashAdRequestBean requestBean;

    @Override
    public double getECPM() {
        // A non-numeric ECPM level leaves 0, and a negative one is clamped. For example, "-2"
        // gives 0 and "8" gives 8.0.
        double result = 0;
        if (splashAd != null) {
            try {
                result = Double.parseDouble(splashAd.getECPMLevel());
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        log("getECPM = " + result);
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    @Override
    public boolean isReadyStatus() {
        boolean result = false;
        if (splashAd != null) {
            // Readiness is the SDK's own isReady result, and no ad object means not ready.
            result = splashAd.isReady();
        }
        log("isReady = " + result);
        return result;
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // Drops the SDK object, so later calls take their null branches.
        this.splashAd = null;
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    /**
     * On a win, the derived win ECPM is sent through biddingSuccess; on a loss, the mapped fail
     * reason is sent.
     */
    @Override
    public void receiveBidResultInUIThread(boolean isWinner, double winnerPrice, int loseReason,
        Map<String, Object> extra) {
        log("receiveBidResult = " + isWinner);
        if (splashAd != null) {
            if (isWinner) {
                splashAd.biddingSuccess(String.valueOf(BiddingResultUtils.getWinEcpm(ritId, getECPM())));
            } else {
                splashAd.biddingFail(BiddingResultUtils.getBidFailReason(loseReason));
            }
        } else {
            log("receiveBidResultInUIThread bdSplashVideoAd is null");
        }
    }

    /**
     * Splash is shown only through the ViewGroup overload, and this Activity overload does
     * nothing.
     */
    @Override
    public void showInUIThread(Activity activity) {
    }

    /**
     * These static helpers take the ad explicitly and are called from the anonymous listeners with
     * BaiduSplashAd.this.
     */
    public static void logFromListener(BaiduSplashAd splashAd, String text) {
        splashAd.log(text);
    }

    private void log(String text) {
        AdLogger.log("BDSplashAd", ritId, text);
    }

    public static void notifyClick(BaiduSplashAd splashAd) {
        splashAd.callSplashAdClick();
    }

    /**
     * Cache failure, load failure and failure with code all end in callAdLoadFailed. They differ
     * only in their name and in the code and message their callers pass.
     */
    public static void notifyCacheLoadFailed(BaiduSplashAd splashAd, int code, String message) {
        splashAd.callAdLoadFailed(code, message);
    }

    public static void notifyDismissed(BaiduSplashAd splashAd) {
        splashAd.callSplashAdDismiss();
    }

    /**
     * Both dismiss helpers call callSplashAdDismiss, so onAdDismissed and onLpClosed report the
     * same event to the base class.
     */
    public static void notifyDismissedListener(BaiduSplashAd splashAd) {
        splashAd.callSplashAdDismiss();
    }

    public static void notifyLoadFailed(BaiduSplashAd splashAd, int code, String message) {
        splashAd.callAdLoadFailed(code, message);
    }

    public static void notifyLoadFailedWithCode(BaiduSplashAd splashAd, int code, String message) {
        splashAd.callAdLoadFailed(code, message);
    }

    public static void notifyLoaded(BaiduSplashAd splashAd) {
        splashAd.callAdLoaded();
    }

    /**
     * Both loaded helpers call callAdLoaded: one is used by the load listener and the other by the
     * show-time listener.
     */
    public static void notifyLoadedListener(BaiduSplashAd splashAd) {
        splashAd.callAdLoaded();
    }

    public static void notifyShow(BaiduSplashAd splashAd) {
        splashAd.callSplashAdShow();
    }

    public static void notifyVideoCache(BaiduSplashAd splashAd) {
        splashAd.callAdVideoCache();
    }

    @Override
    public void loadInThread(Context context, CBSplashAdRequestBean requestBean) {
        // ritId is set before the SDK object is built, so every later log line carries it. A null
        // request bean throws a NullPointerException here.
        ritId = requestBean.ritId;
        this.requestBean = requestBean;
        log("start load");
        splashAd = new SplashAd(context, ritId, new SplashAdListener() {

            @Override
            public void onADLoaded() {
                logFromListener(BaiduSplashAd.this, "onADLoaded");
                notifyLoaded(BaiduSplashAd.this);
            }

            @Override
            public void onAdFailed(String reason) {
                logFromListener(BaiduSplashAd.this, "onAdFailed, message = " + reason);
                // Load failures use the LOAD_ERROR code together with the SDK's own reason text.
                notifyLoadFailed(BaiduSplashAd.this, AdErrorCode.LOAD_ERROR.code, reason);
            }
        });

        if (splashAd != null) {
            splashAd.load();
        } else {
            log("load fail, bdSplashVideoAd is null");
        }
    }

    @Override
    public void showInUIThread(ViewGroup container) {
        if (splashAd != null) {
            // The interaction listener is attached only at show time. Without a prior
            // loadInThread, splashAd is null and nothing is shown or reported.
            splashAd.setListener(new SplashInteractionListener() {

                @Override
                public void onAdClick() {
                    // 广告被点击
                    logFromListener(BaiduSplashAd.this, "onAdClick");
                    notifyClick(BaiduSplashAd.this);
                }

                @Override
                public void onAdDismissed() {
                    // 广告展示结束
                    logFromListener(BaiduSplashAd.this, "onAdDismissed");
                    notifyDismissedListener(BaiduSplashAd.this);
                }

                @Override
                public void onAdPresent() {
                    // 广告被展示
                    logFromListener(BaiduSplashAd.this, "onAdPresent");
                    notifyShow(BaiduSplashAd.this);
                }

                @Override
                public void onAdFailed(String reason) {
                    logFromListener(BaiduSplashAd.this, "onAdFailed, message = " + reason);
                    // A failure reported during show still goes to the base class as a load
                    // failure with LOAD_ERROR.
                    notifyLoadFailedWithCode(BaiduSplashAd.this, AdErrorCode.LOAD_ERROR.code, reason);
                }

                @Override
                public void onADLoaded() {
                    // 广告加载成功
                    logFromListener(BaiduSplashAd.this, "onADLoaded");
                    notifyLoadedListener(BaiduSplashAd.this);
                }

                @Override
                public void onAdCacheSuccess() {
                    // 广告缓存成功
                    logFromListener(BaiduSplashAd.this, "onAdCacheSuccess");
                    notifyVideoCache(BaiduSplashAd.this);
                }

                @Override
                public void onAdCacheFailed() {
                    // 广告缓存失败
                    logFromListener(BaiduSplashAd.this, "onAdCacheFailed");
                    // Cache failure comes with no SDK reason, so LOAD_ERROR's own code and message
                    // are sent.
                    notifyCacheLoadFailed(BaiduSplashAd.this, AdErrorCode.LOAD_ERROR.code,
                            AdErrorCode.LOAD_ERROR.message);
                }

                @Override
                public void onLpClosed() {
                    // 落地页被关闭
                    logFromListener(BaiduSplashAd.this, "onLpClosed");
                    // Closing the landing page is reported as a splash dismiss.
                    notifyDismissed(BaiduSplashAd.this);
                }
            });
            // The ad is shown inside the container the host passes in.
            splashAd.show(container);
        }

    }
}
