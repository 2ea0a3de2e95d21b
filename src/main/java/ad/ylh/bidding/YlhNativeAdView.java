/*
 * Adapts one loaded unified native ad from the ad network SDK to the mediation SDK's
 * CBLGNativeAdView, so the app can read its title, images, price and download state and then bind
 * its own layout. Most getters read the wrapped nativeAdData and fall back to an empty string,
 * zero or null when it is absent. registerViewForInteraction wraps the app's container in a
 * NativeAdContainer, binds the ad, its video and its call-to-action view, and installs a listener
 * that turns SDK clicks, exposures and errors into mediation callbacks. After onDestroy's task
 * clears the data, the null checks make the binding, lifecycle and download methods do nothing.
 */
package ad.ylh.bidding;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;
import ad.ylh.error.AdErrorCode;
import ads.baidu.nativead.AdLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YlhNativeAdView extends CBLGNativeAdView {

    /**
     * Used to build the wrapper NativeAdContainer and the MediaView, and passed to bindAdToView.
     */
    private Context context;
    private AdSlot adSlot;
    /**
     * The wrapped SDK ad; most methods check it for null because onDestroy sets it to null.
     */
    private NativeUnifiedADData nativeAdData;
    /**
     * Per-ad ID given by the loader; when built by YlhNativeExpressAd it is the slot ID plus "_"
     * and the ad's index, and it tags every log line.
     */
    private String ritId;
    /**
     * Tag set on each app view moved into the NativeAdContainer; on a later bind, children whose
     * tag is not exactly this string are removed and tagged ones are kept.
     */
    private String viewTagKey = "view_tag";

    public YlhNativeAdView(Context context, NativeUnifiedADData nativeAd, String originRitId, AdSlot adSlot) {
        this.nativeAdData = nativeAd;
        this.context = context;
        this.adSlot = adSlot;
        ritId = originRitId;
    }

    /**
     * Returns the VideoOption stored under the video option key in the slot's mediation extras
     * when present, else a default-built option; a value of another type under that key makes the
     * cast throw ClassCastException.
     */
    public VideoOption getVideoOption(AdSlot adSlot) {
        VideoOption.Builder builder = new VideoOption.Builder();
        if (adSlot == null) {
            return builder.build();
        }

        Map<String, Object> map = adSlot.getMediationAdSlot().getExtraObject();
        if (map != null && map.containsKey("key_gdt_video_option")) {
            return (VideoOption) map.get("key_gdt_video_option");
        }
        return builder.build();
    }

    @Override
    public String getActionText() {
        if (nativeAdData == null) {
            return "";
        }
        return nativeAdData.getCTAText();
    }

    @Override
    public AdImageMode getAdImageMode() {
        AdImageMode adImageMode = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (nativeAdData != null) {
            if (nativeAdData.getAdPatternType() == 2) { //视频
                adImageMode = AdImageMode.IMAGE_MODE_VIDEO;
            } else if (nativeAdData.getAdPatternType() == 4
                    || nativeAdData.getAdPatternType() == 1) { //大图
                adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
            } else if (nativeAdData.getAdPatternType() == 3) { //组图
                adImageMode = AdImageMode.IMAGE_MODE_GROUP_IMG;
            } else {
                // Any pattern type not matched above, such as 0 or 5, is reported as a large
                // image, so IMAGE_MODE_UNKNOWN is returned only when no ad is held.
                adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
            }
        }
        logEvent("getAdImageMode = " + adImageMode);
        return adImageMode;
    }

    @Override
    public View getExpressView() {
        logEvent("getExpressView");
        return null;
    }

    @Override
    public String getDescription() {
        String description = null;
        if (nativeAdData != null) {
            description = nativeAdData.getDesc();
        }
        logEvent("getDescription = " + description);
        // A null description from the SDK becomes an empty string, so this method never returns
        // null.
        return description == null ? "" : description;
    }

    @Override
    public int getDownloadStatus() {
        if (nativeAdData != null) {
            // Translates the SDK app status into the mediation status code: 0 and each single-bit
            // value from 1 to 64 map to one code, while any other value, such as the combination 4
            // | 8 = 12, falls through to 1, as does a missing ad.
            int appStatus = nativeAdData.getAppStatus();

            if (appStatus == 0) {
                return 0;
            } else if (appStatus == 1) {
                return 6;
            } else if (appStatus == 2) {
                return 8;
            } else if (appStatus == 4) {
                return 2;
            } else if (appStatus == 8) {
                return 5;
            } else if (appStatus == 16) {
                return 4;
            } else if (appStatus == 32) {
                return 3;
            } else if (appStatus == 64) {
                return 7;
            }
            return 1;
        }
        return 1;
    }


    @Override
    public String getTitle() {
        String title = null;
        if (nativeAdData != null) {
            title = nativeAdData.getTitle();
        }
        logEvent("getTitle = " + title);
        return title == null ? "" : title;
    }

    @Override
    public boolean hasDislike() {
        logEvent("hasDislike = true");
        return true;
    }


    @Override
    public boolean isReadyStatus() {
        // Ready only while data is held and the SDK still reports it valid, so an ad cleared by
        // onDestroy reads as not ready.
        if (nativeAdData != null && nativeAdData.isValid()) {
            return true;
        }
        return false;
    }

    @Override
    public String getLGCustomRitId() {
        return ritId;
    }

    @Override
    public String getSource() {
        if (nativeAdData == null) {
            return "";
        }
        return nativeAdData.getTitle();
    }

    @Override
    public String getIconUrl() {
        if (nativeAdData == null) {
            return "";
        }
        return nativeAdData.getIconUrl();
    }

    @Override
    public List<String> getImageList() {
        if (nativeAdData == null) {
            return null;
        }
        // Unlike the string getters, this returns null rather than an empty value when no ad is
        // held.
        return nativeAdData.getImgList();
    }

    @Override
    public String getImageUrl() {
        if (nativeAdData == null) {
            return "";
        }
        return nativeAdData.getImgUrl();
    }

    @Override
    public int getImageWidth() {
        if (nativeAdData == null) {
            return 0;
        }
        return nativeAdData.getPictureWidth();
    }

    @Override
    public int getImageHeight() {
        if (nativeAdData == null) {
            return 0;
        }
        return nativeAdData.getPictureHeight();
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public double getStarRating() {
        if (nativeAdData == null) {
            return 0;
        }
        return nativeAdData.getAppScore();
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public int getInteractionType() {
        // Returns 4 for an app ad and 3 otherwise, including when no ad is held.
        if (nativeAdData != null && nativeAdData.isAppAd()) {
            return 4;
        }
        return 3;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (nativeAdData == null) {
            return null;
        }
        return nativeAdData.getExtraInfo();
    }

    @Override
    public void renderInUIThread() {
        logEvent("renderInUIThread");
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double winningPrice, int adnCode, Map<String, Object> mediaExtraInfo) {
        logEvent("receiveBidResult = " + isWin);
        // Nothing is sent once onDestroy has cleared the data.
        if (nativeAdData == null) {
            return;
        }

        // The winning price is truncated to int for the win notice, e.g. 123.9 is sent as 123; a
        // loss sends the adnCode it was given.
        if (isWin) {
            nativeAdData.sendWinNotification(BidNotificationUtil.buildWinNotification((int) winningPrice, 0));
        } else {
            nativeAdData.sendLossNotification(BidNotificationUtil.buildLossNotification(adnCode));
        }
    }

    @Override
    public MediationNativeAdAppInfo getNativeAdAppInfo() {
        // Returns null only when no ad is held; an ad without app info still gets an empty
        // MediationNativeAdAppInfo, otherwise the six app fields are copied across.
        if (nativeAdData != null) {
            NativeUnifiedADAppMiitInfo nativeUnifiedADAppMiitInfo = nativeAdData.getAppMiitInfo();
            MediationNativeAdAppInfo mediationNativeAdAppInfo = new MediationNativeAdAppInfo();
            if (nativeUnifiedADAppMiitInfo != null) {
                mediationNativeAdAppInfo.setAppName(nativeUnifiedADAppMiitInfo.getAppName());
                mediationNativeAdAppInfo.setAuthorName(nativeUnifiedADAppMiitInfo.getAuthorName());
                mediationNativeAdAppInfo.setPackageSizeBytes(nativeUnifiedADAppMiitInfo.getPackageSizeBytes());
                mediationNativeAdAppInfo.setPermissionsUrl(nativeUnifiedADAppMiitInfo.getPermissionsUrl());
                mediationNativeAdAppInfo.setPrivacyAgreement(nativeUnifiedADAppMiitInfo.getPrivacyAgreement());
                mediationNativeAdAppInfo.setVersionName(nativeUnifiedADAppMiitInfo.getVersionName());
            }
            return mediationNativeAdAppInfo;
        }
        return null;
    }

    @Override
    public double getECPM() {
        double price = 0;
        if (nativeAdData != null) {
            price = nativeAdData.getECPM();
        }
        logEvent("getECPM = " + price);
        // Negative prices are clamped, e.g. -1 becomes 0, so this method never reports a negative
        // eCPM.
        return price < 0 ? 0 : price;
    }

    /**
     * Each line carries this ad's ritId, so logs from sibling ads of one load can be told apart.
     */
    private void logEvent(String content) {
        AdLogger.log("YLHNativeExpressAdView ", ritId, content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroy and the null assignment happen together inside the posted runnable; from then on
        // the null checks elsewhere in this class skip their work.
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAdData != null) {
                    nativeAdData.destroy();
                    nativeAdData = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check runs inside the runnable, against the field as it stands when the task
        // executes.
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (nativeAdData != null) {
                    nativeAdData.pauseVideo();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the SDK ad through the same deferred, null-checked pattern as onPause.
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (nativeAdData != null) {
                    nativeAdData.resume();
                }
            }
        });
    }

    @Override
    public void pauseAppDownload() {
        if (nativeAdData != null) {
            nativeAdData.pauseAppDownload();
        }
    }

    @Override
    public void resumeAppDownload() {
        if (nativeAdData != null) {
            nativeAdData.resumeAppDownload();
        }
    }

    /**
     * All binding happens in one posted runnable and only when the container is a FrameLayout;
     * other ViewGroup types get no binding and no event listener.
     */
    @Override
    public void registerViewForInteraction(final ViewGroup container, final List<View> clickView, final List<View> creativeView, final MediationViewBinder viewBinder) {
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (nativeAdData != null) {
                    if (container instanceof FrameLayout) {
                        FrameLayout frameLayout = (FrameLayout) container;
                        if (frameLayout != null) {
                            // A NativeAdContainer at index 0, as left by the wrap branch below on
                            // an earlier call, is reused instead of wrapped again.
                            if (frameLayout.getChildAt(0) instanceof NativeAdContainer) {
                                NativeAdContainer nativeAdContainer = (NativeAdContainer) frameLayout.getChildAt(0);
                                if (nativeAdContainer != null) {
                                    int i = 0;
                                    while (i < nativeAdContainer.getChildCount()) { //移除所有之前添加过的广点通的View
                                        View child = nativeAdContainer.getChildAt(i);
                                        if (child != null) {
                                            Object tag = child.getTag();
                                            // Only children tagged with exactly the viewTagKey
                                            // string survive; e.g. children [tagged A, untagged B,
                                            // tagged C] lose B and keep A and C.
                                            if (tag == null || (!(tag instanceof String)) || !viewTagKey.equals(tag)) {
                                                nativeAdContainer.removeView(child);
                                                // the next child now sits at the same index
                                                continue;
                                            }
                                        }
                                        i++;
                                    }
                                }
                            } else { //添加容错
                                // Every current child is moved into a new NativeAdContainer and
                                // tagged, so a later call's cleanup above can tell the app's views
                                // from others.
                                NativeAdContainer nativeAdContainer = new NativeAdContainer(context);
                                while (frameLayout.getChildCount() > 0) {
                                    View child = frameLayout.getChildAt(0);
                                    if (child != null) {
                                        child.setTag(viewTagKey);
                                        // Appended after the children moved so far, so the app's
                                        // views keep their order.
                                        int index = nativeAdContainer.getChildCount();
                                        // The child must leave its old parent before addView,
                                        // because Android throws IllegalStateException when adding
                                        // a view that still has a parent.
                                        frameLayout.removeViewInLayout(child);
                                        nativeAdContainer.addView(child, index, child.getLayoutParams());
                                    }
                                }
                                frameLayout.removeAllViews();
                                // The wrapper becomes the frame's only child and fills it, -1
                                // being MATCH_PARENT for both width and height.
                                frameLayout.addView(nativeAdContainer, -1, -1);
                            }
                        }
                        // Direct-download views are appended to the caller's own creativeView
                        // list, which is then handed to bindAdToView.
                        if (creativeView != null && getDirectDownloadViews() != null) {
                            creativeView.addAll(getDirectDownloadViews());
                        }
                        getActivity();
                        ViewGroup mediaContainer = null;
                        if (frameLayout != null) {
                            // findViewById searches all descendants, so the media slot is found
                            // inside the wrapper where the app's views now live.
                            mediaContainer = frameLayout.findViewById(viewBinder.mediaViewId);
                        }
                        // Index 0 holds a NativeAdContainer after either branch above, which is
                        // what this cast expects; clicks are bound on clickView and creativeView.
                        nativeAdData.bindAdToView(context, (NativeAdContainer) frameLayout.getChildAt(0), null, clickView, creativeView);
                        // A fresh MediaView replaces whatever the media slot held, only for
                        // pattern type 2, which getAdImageMode reports as video; its playback
                        // events go to YlhVideoMediaListener via a holder for this view.
                        if (mediaContainer != null && nativeAdData.getAdPatternType() == 2) {
                            MediaView mediaView = new MediaView(context);
                            mediaContainer.removeAllViews();
                            mediaContainer.addView(mediaView, -1, -1);
                            nativeAdData.bindMediaView(mediaView, getVideoOption(adSlot), new YlhVideoMediaListener(new YlhNativeVideoHolder(YlhNativeAdView.this)));
                        }
                        // A CTA view is bound only when the ad has non-empty CTA text, and it is
                        // looked up by the binder's callToActionId.
                        if (!TextUtils.isEmpty(nativeAdData.getCTAText())) {
                            View actionView = null;
                            if (frameLayout != null) {
                                actionView = frameLayout.findViewById(viewBinder.callToActionId);
                            }
                            List<View> actionList = new ArrayList<>();
                            actionList.add(actionView);
                            nativeAdData.bindCTAViews(actionList);
                        }

                        // Maps SDK events onto mediation callbacks: exposure to callNativeAdShow,
                        // click to callNativeAdClick and error to callNativeVideoError.
                        nativeAdData.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADStatusChanged() {
                                // Status changes are only logged; no mediation callback is made.
                                reportEvent(YlhNativeAdView.this, "onADStatusChanged");

                            }

                            @Override
                            public void onADClicked() {
                                reportEvent(YlhNativeAdView.this, "onADClicked");
                                callNativeAdClick();
                            }

                            @Override
                            public void onADError(AdError adError) {
                                // A null error is reported with AdErrorCode.VIDEO_ERROR's code and
                                // message, so callNativeVideoError always receives a code.
                                if (adError != null) {
                                    reportEvent(YlhNativeAdView.this, "onADError, code = " + adError.getErrorCode() + ", message = " + adError.getErrorMsg());
                                    callNativeVideoError(adError.getErrorCode(), adError.getErrorMsg());
                                } else {
                                    reportEvent(YlhNativeAdView.this, "onADError, code = " + AdErrorCode.VIDEO_ERROR.code + ", message = " + AdErrorCode.VIDEO_ERROR.message);
                                    callNativeVideoError(AdErrorCode.VIDEO_ERROR.code, AdErrorCode.VIDEO_ERROR.message);
                                }
                            }

                            @Override
                            public void onADExposed() {
                                reportEvent(YlhNativeAdView.this, "onADExposed");
                                callNativeAdShow();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Static entry to the private logEvent, used by YlhVideoMediaListener and the listener above
     * to log under this ad's ritId.
     */
    public static void reportEvent(YlhNativeAdView view, String content) {
        view.logEvent(content);
    }

}
