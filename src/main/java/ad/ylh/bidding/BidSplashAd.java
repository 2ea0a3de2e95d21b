/*
 * Adapts a third-party splash ad object to the client-bidding splash interface. loadInThread
 * creates the SplashAD with a listener that forwards load, failure, show, click and dismiss events
 * to the inherited call methods, then fetches the ad without displaying it. After the auction,
 * receiveBidResultInUIThread reports the outcome to the ad object, and showInUIThread(ViewGroup)
 * draws it into the given container. The volatile splashAd field is shared by these methods and by
 * the pool-thread validity check. onDestroy nulls it, after which eCPM reads 0, readiness reads
 * false, and bid reporting and showing are skipped; ritId is set at load time and only tags log
 * lines.
 */
package ad.ylh.bidding;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBSplashAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBSplashAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import ad.ylh.error.AdErrorCode;
import ads.baidu.nativead.AdLogger;

public class BidSplashAd extends ICBSplashAd {
    /**
     * Volatile because isAdValid reads it from a pool thread while other threads assign it in
     * loadInThread or clear it in onDestroy.
     */
    private volatile SplashAD splashAd;
    private String ritId;



    @Override
    public double getECPM() {
        double eCPM = 0.0;
        if (splashAd != null) {
            eCPM = splashAd.getECPM();
        }
        log("getECPM = " + eCPM);
        // Negative values are clamped, so an SDK value of -1.0 is returned as 0.0; a missing ad
        // also yields 0.0.
        return eCPM < 0.0 ? 0.0 : eCPM;
    }


    @Override
    public boolean isReadyStatus() {
        boolean isValid = isAdValid();
        log("isReady = " + isValid);
        return isValid;
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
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


    @Override
    public void receiveBidResultInUIThread(boolean isWin, double price, int lossReason, Map<String, Object> map) {
        log("receiveBidResult = " + isWin);

        // Results that arrive before load or after onDestroy are dropped without notifying
        // anything.
        if (this.splashAd == null) {
            return;
        }
        //不能上报为空，请在有广告后上报
        // win loss means the notify to sdk whether be bided int bid
        //means your reported cpm whether be the highest cpm for the auction
        int type = 0;

        // The price is truncated to int before the win notice is built, so 12.9 is sent as 12; a
        // loss sends only lossReason, and price and map are not used.
        if (isWin) {
            // 调用win接口, price表示通知 sdk 自己的 auction 竞胜价格
            // price means the max cpm in your bid
            this.splashAd.sendWinNotification(BidNotificationUtil.buildWinNotification((int)price, type));
        } else {
            // 调用loss接口
            this.splashAd.sendLossNotification(BidNotificationUtil.buildLossNotification(lossReason));
        }
    }

    @Override
    public void showInUIThread(ViewGroup container) {
        log("showInUIThread");
        if (this.splashAd != null) {
            this.splashAd.showAd(container);
        }
    }

    @Override
    public void showInUIThread(Activity activity) {

    }

    @Override
    public void loadInThread(Context context, CBSplashAdRequestBean splashAdRequestBean) {
        this.ritId = splashAdRequestBean.ritId;
        log("start load");

        // onADTick and onADExposure only log; each other SDK event maps to exactly one base-class
        // callback.
        splashAd = new SplashAD(context, splashAdRequestBean.ritId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                log("onADDismissed");
                callSplashAdDismiss();
            }

            @Override
            public void onNoAD(AdError adError) {
                log("onNoAD adError");
                if (adError != null) {
                    callAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                } else {
                    // When the SDK supplies no error object, the LOAD_ERROR code is reported with
                    // "no ad" appended to its message.
                    callAdLoadFailed(AdErrorCode.LOAD_ERROR.code, AdErrorCode.LOAD_ERROR.message + "no ad");
                }
            }

            @Override
            public void onADPresent() {
                callSplashAdShow();
                log("onADPresent");
            }

            @Override
            public void onADClicked() {
                log("onADClicked");
                callSplashAdClick();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                log("onADTick, millisUntilFinished = " + millisUntilFinished);

            }

            @Override
            public void onADExposure() {
                log("onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                log("onADLoaded");
                callAdLoaded();
            }
        });

        if (this.splashAd != null) {
            // fetchAdOnly loads without showing; display happens later, when showInUIThread is
            // called with a container.
            splashAd.fetchAdOnly();
        } else {
            log("load fail, mSplashAd is null");
        }
    }

    // Queries validity on the thread pool and waits at most 500 ms for the answer
    private boolean isAdValid() {
        Future<Boolean> future = CBThreadUtils.runOnThreadPool(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return queryValid();
            }

            private Boolean queryValid() {
                return splashAd == null ? false : splashAd.isValid();
            }
        });
        Boolean res = null;
        try {
            res = future.get(500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A timeout, interruption or exception from the query leaves res null, which is reported
        // as not ready.
        return res == null ? false : res;
    }

    private void log(String log){
        AdLogger.log("YLHSplashAd", this.ritId, log);
    }
}
