/*
 * Adapts the Baidu SDK RewardVideoAd to the client-bidding reward ad base class. loadInThread
 * casts the request and calls loadAd. loadAd records the ritId and request bean, builds a
 * RewardVideoAd with a listener and starts loading. The listener logs each SDK event and passes
 * load, show, click, reward, skip, completion and close through static notify helpers to the base
 * class's call* methods. Price, readiness, bid results and showing all act on the stored
 * RewardVideoAd, which onDestroy clears, so a load must come before them.
 */
package ads.baidu.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBRewardAdRequestBean;

import java.util.Map;

public class BaiduRewardAd extends ICBRewardAd {

    /**
     * Created in loadAd and cleared in onDestroy. While it is null, getECPM returns 0,
     * isReadyStatus returns false, and bid results and show are only logged.
     */
    private RewardVideoAd rewardVideoAd;
    /**
     * Kept so that onRewardVerify can copy the reward amount and name.
     */
    private CBRewardAdRequestBean requestBean;

    private String ritId;

    public void loadAd(Context context, CBRewardAdRequestBean requestBean) {
        // ritId and requestBean are set before the SDK object is built, so log lines and reward
        // callbacks can use them. A null request bean throws a NullPointerException here.
        ritId = requestBean.ritId;
        this.requestBean = requestBean;
        log("start load");
        // Each call replaces any earlier RewardVideoAd with a new one.
        rewardVideoAd = new RewardVideoAd(context, ritId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
                // 视频素材下载成功
                logFromListener(BaiduRewardAd.this, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                // 视频素材下载失败
                logFromListener(BaiduRewardAd.this, "onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                // 视频播放完成
                logFromListener(BaiduRewardAd.this, "playCompletion");
                notifyVideoComplete(BaiduRewardAd.this);
            }

            @Override
            public void onAdShow() {
                logFromListener(BaiduRewardAd.this, "onAdShow");
                notifyShow(BaiduRewardAd.this);
            }

            @Override
            public void onAdClick() {
                logFromListener(BaiduRewardAd.this, "onAdClick");
                notifyClick(BaiduRewardAd.this);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                // 发放奖励
                logFromListener(BaiduRewardAd.this,
                        "onRewardVerify rewardVerify = "
                                + rewardVerify);
                // The reward bean carries the SDK's verify flag. Amount and name are copied from
                // the stored request bean when there is one, and are otherwise left unset.
                RewardBean rewardBean = new RewardBean();
                rewardBean.rewardVerify = rewardVerify;
                if (getRequestBean(BaiduRewardAd.this) != null) {
                    rewardBean.rewardAmount = BaiduRewardAd.getRequestBean(BaiduRewardAd.this)
                        .rewardAmount;
                    rewardBean.rewardName = BaiduRewardAd.getRequestBean(BaiduRewardAd.this)
                        .rewardName;
                }
                notifyRewardVerify(BaiduRewardAd.this, rewardBean);
            }

            @Override
            public void onAdFailed(String reason) {
                // 广告失败
                logFromListener(BaiduRewardAd.this, "onAdFailed reason = " + reason);
                // SDK load failures are reported with code -1 and the SDK's reason text.
                notifyLoadFailed(BaiduRewardAd.this, -1, reason);
            }

            @Override
            public void onAdClose(float playScale) {
                // 广告关闭
                logFromListener(BaiduRewardAd.this, "onAdClose playScale = " + playScale);
                // Close and skip are reported as separate events, and playScale is only logged.
                notifyClosed(BaiduRewardAd.this);
            }

            @Override
            public void onAdSkip(float playScale) {
                // 跳过广告
                logFromListener(BaiduRewardAd.this, "onAdSkip playScale " + playScale);
                notifySkipped(BaiduRewardAd.this);
            }

            @Override
            public void onAdLoaded() {
                // 广告加载成功
                logFromListener(BaiduRewardAd.this, "onAdLoaded");
                notifyLoaded(BaiduRewardAd.this);
            }
        });
        rewardVideoAd.load();
    }

    @Override
    public double getECPM() {
        // A non-numeric ECPM level leaves 0, and a negative one is clamped to 0. For example, "-1"
        // returns 0 and "20" returns 20.0.
        double price = 0;
        if (rewardVideoAd != null) {
            try {
                price = Double.parseDouble(rewardVideoAd.getECPMLevel());
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        log("getECPM = " + price);
        if (price < 0) {
            price = 0;
        }
        return price;
    }

    @Override
    public boolean isReadyStatus() {
        boolean result = false;
        if (rewardVideoAd != null) {
            // Readiness is the SDK's own isReady result, and no ad object means not ready.
            result = rewardVideoAd.isReady();
        }
        log("isReady = " + result);
        return result;
    }

    @Override
    public void loadInThread(Context context, Object requestBean) {
        // The request must be a CBRewardAdRequestBean, and any other type throws
        // ClassCastException before loading.
        loadAd(context, (CBRewardAdRequestBean) requestBean);
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // Drops the SDK object, so later calls take their null branches until the next load.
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
    public void receiveBidResultInUIThread(boolean isWinner, double winnerPrice, int loseReason,
        Map<String, Object> extra) {
        log("receiveBidResult = " + isWinner);
        if (rewardVideoAd != null) {
            if (isWinner) {
                // On a win, the derived win ECPM is sent through biddingSuccess.
                rewardVideoAd.biddingSuccess(String.valueOf(BiddingResultUtils.getWinEcpm(ritId, getECPM())));
            } else {
                // On a loss, the SDK gets the reason that BiddingResultUtils maps from loseReason.
                rewardVideoAd.biddingFail(BiddingResultUtils.getBidFailReason(loseReason));
            }
        } else {
            log("receiveBidResultInUIThread bdRewardVideoAd is null");
        }
    }

    /**
     * Reward video is shown through the Activity overload, and this container overload does
     * nothing.
     */
    @Override
    public void showInUIThread(ViewGroup group) {
    }

    @Override
    public void showInUIThread(Activity activity) {
        if (rewardVideoAd != null) {
            log("showInUIThread");
            // Show events then come back through onAdShow, onAdClick and onAdClose in the listener
            // set in loadAd.
            rewardVideoAd.show();
        } else {
            log("showInUIThread error bdRewardVideoAd is null");
        }
    }

    /**
     * This accessor and the static helpers below take the ad explicitly. The anonymous listener
     * calls them with BaiduRewardAd.this to reach its request bean, its log and the base class's
     * call* methods.
     */
    public static CBRewardAdRequestBean getRequestBean(BaiduRewardAd rewardAd) {
        return rewardAd.requestBean;
    }

    public static void logFromListener(BaiduRewardAd rewardAd, String text) {
        rewardAd.log(text);
    }

    private void log(String text) {
        // Every log line carries the tag BDRewardAd and the ritId from the last load.
        AdLogger.log("BDRewardAd", ritId, text);
    }

    public static void notifyClick(BaiduRewardAd rewardAd) {
        rewardAd.callRewardedAdClick();
    }

    public static void notifyClosed(BaiduRewardAd rewardAd) {
        rewardAd.callRewardedAdClosed();
    }

    public static void notifyLoadFailed(BaiduRewardAd rewardAd, int code, String message) {
        rewardAd.callAdLoadFailed(code, message);
    }

    public static void notifyLoaded(BaiduRewardAd rewardAd) {
        rewardAd.callAdLoaded();
    }

    public static void notifyRewardVerify(BaiduRewardAd rewardAd, RewardBean bean) {
        rewardAd.callRewardVerify(bean);
    }

    public static void notifyShow(BaiduRewardAd rewardAd) {
        rewardAd.callRewardedAdShow();
    }

    public static void notifySkipped(BaiduRewardAd rewardAd) {
        rewardAd.callSkippedVideo();
    }

    public static void notifyVideoComplete(BaiduRewardAd rewardAd) {
        rewardAd.callVideoComplete();
    }
}
