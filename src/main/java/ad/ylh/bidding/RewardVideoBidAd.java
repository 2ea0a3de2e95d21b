/*
 * Adapts a third-party reward video ad to the client-bidding reward interface. loadInThread casts
 * its bean and delegates to loadRewardVideo. That method records ritId, creates the RewardVideoAD
 * with a listener that forwards load, cache, show, click, completion, close and error events to
 * inherited callbacks, and starts loading. A reward event builds a RewardBean from the request's
 * amount and name plus the map from the SDK. The volatile rewardVideoAd field is shared with the
 * pool-thread validity check, bid reporting and showInUIThread(Activity). onDestroy nulls it,
 * after which these return 0 or false, or do nothing.
 */
package ad.ylh.bidding;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBRewardAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import ad.ylh.error.AdErrorCode;
import ads.baidu.nativead.AdLogger;

public class RewardVideoBidAd extends ICBRewardAd {
    /**
     * Volatile because isAdValid reads it from a pool thread while other threads assign it during
     * load or clear it in onDestroy.
     */
    private volatile RewardVideoAD rewardVideoAd;
    private String ritId;

    /**
     * The request bean must be non-null. The listener captures it, so onReward reads rewardAmount
     * and rewardName from this same bean when the reward arrives.
     */
    public void loadRewardVideo(Context context, CBRewardAdRequestBean rewardAdRequestBean) {
        this.ritId = rewardAdRequestBean.ritId;
        log("start load");
        // The last constructor argument is the negation of isMuted, so a muted request passes
        // false and an unmuted one passes true.
        rewardVideoAd = new RewardVideoAD(
                context,
                rewardAdRequestBean.ritId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                log("onADLoad");
                callAdLoaded();
            }

            @Override
            public void onVideoCached() {
                log("onVideoCached");
                callAdVideoCache();
            }

            @Override
            public void onADShow() {
                log("onADShow");
                callRewardedAdShow();
            }

            @Override
            public void onADExpose() {
                log("onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                log("onReward");
                RewardBean rewardBean = new RewardBean();
                // Every onReward call is reported as verified. Amount and name come from the
                // request, not from the SDK, and the SDK map is passed through unchanged as
                // customData.
                rewardBean.rewardVerify = true;
                rewardBean.rewardAmount = rewardAdRequestBean.rewardAmount;
                rewardBean.rewardName = rewardAdRequestBean.rewardName;
                rewardBean.customData = map;
                callRewardVerify(rewardBean);
            }

            @Override
            public void onADClick() {
                log("onADClick");
                callRewardedAdClick();
            }

            @Override
            public void onVideoComplete() {
                log("onVideoComplete");
                callVideoComplete();
            }

            @Override
            public void onADClose() {
                log("onADClose");
                callRewardedAdClosed();
            }

            @Override
            public void onError(AdError adError) {
                log("onError");
                if (adError != null) {
                    callAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                } else {
                    // When no error object is given, the LOAD_ERROR code is reported with "no ad"
                    // appended to its message.
                    callAdLoadFailed(AdErrorCode.LOAD_ERROR.code, AdErrorCode.LOAD_ERROR.message + "no ad");
                }
            }
        }, !rewardAdRequestBean.isMuted);

        if (rewardVideoAd != null) {
            rewardVideoAd.loadAD();
        } else {
            log("load fail, mRewardVideoAD is null");
        }
    }

    @Override
    public double getECPM() {
        double eCPM = 0.0;
        if (rewardVideoAd != null) {
            eCPM = rewardVideoAd.getECPM();
        }
        log("getECPM = " + eCPM);
        // Negative values are clamped, so -3.0 becomes 0.0; a missing ad also yields 0.0.
        return eCPM < 0.0 ? 0.0 : eCPM;
    }

    @Override
    public boolean isReadyStatus() {
        boolean isValid = isAdValid();
        log("isReady = " + isValid);
        return isValid;
    }

    @Override
    public void loadInThread(Context context, Object adBean) {
        // Passing any other bean type throws ClassCastException here, before anything is logged or
        // loaded.
        loadRewardVideo(context, (CBRewardAdRequestBean) adBean);
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // This only drops the reference. Afterwards eCPM is 0, readiness is false, and showing and
        // bid reporting do nothing.
        this.rewardVideoAd = null;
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

        if (this.rewardVideoAd == null) {
            return;
        }
        //不能上报为空，请在有广告后上报
        // win loss means the notify to sdk whether be bided int bid
        //means your reported cpm whether be the highest cpm for the auction
        int type = 0;

        // The price is truncated to int, so 15.6 is sent as 15; a loss sends only lossReason, and
        // price and map are not used.
        if (isWin) {
            // 调用win接口 report to sdk top auction cpm in your ad nw
            rewardVideoAd.sendWinNotification(BidNotificationUtil.buildWinNotification((int)price, type));
        } else {
            // 调用loss接口
            rewardVideoAd.sendLossNotification(BidNotificationUtil.buildLossNotification(lossReason));
        }
    }

    @Override
    public void showInUIThread(Activity activity) {
        log("showInUIThread");
        if (rewardVideoAd != null) {
            // This ad is shown with an Activity; the ViewGroup overload below has an empty body.
            rewardVideoAd.showAD(activity);
        }
    }

    @Override
    public void showInUIThread(ViewGroup viewGroup) {

    }

    // Queries validity on the thread pool and waits at most 500 ms for the answer
    private boolean isAdValid() {
        Future<Boolean> future = CBThreadUtils.runOnThreadPool(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return queryValid();
            }

            private Boolean queryValid() {
                return rewardVideoAd == null ? false : rewardVideoAd.isValid();
            }
        });
        Boolean res = null;
        try {
            res = future.get(500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A timeout past 500 ms, an interruption or an exception in the query leaves res null,
        // which is reported as not ready.
        return res == null ? false : res;
    }

    private void log(String log){
        AdLogger.log("YLHRewardAd", this.ritId, log);
    }
}
