/*
 * Binds one self-rendered ad into the host's layout, and must run on the main thread because it
 * creates and attaches views. In order, it fills the binder's logo slot with a small icon-and-logo
 * row, registers the container with the SDK response for exposure and click tracking through
 * AdInteractionHandler, and, when the response has a video URL and the image mode is video, places
 * an XNativeView player in the binder's media view. The listeners it creates hold this task to
 * reach the ad view and container.
 */
package ads.baidu.nativead;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.XNativeView;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGBaseNativeAd.AdImageMode;

import java.util.List;

public class RenderTask implements Runnable {
    /**
     * Public, and read by AdInteractionHandler, VideoListener and ViewClickListener.
     */
    public final BaiduNativeAdView adView;
    public final ViewGroup container;
    public final MediationViewBinder binder;
    public final List clickViews, creativeViews;

    public RenderTask(BaiduNativeAdView adView, ViewGroup container, MediationViewBinder binder, List clickViews, List creativeViews) {
        this.adView = adView;
        this.container = container;
        this.binder = binder;
        this.clickViews = clickViews;
        this.creativeViews = creativeViews;
    }

    @Override
    public void run() {
        // The container is the root for both id lookups; a null container skips the logo and video
        // steps.
        ViewGroup mediaView = null;
        if (null != container) {
            mediaView = container;
        }

        ViewGroup privateLayout = null;
        if (null != mediaView) {
            //广告logo布局
            privateLayout = mediaView.findViewById(binder.logoLayoutId);
        }
        if (null != privateLayout) {
            privateLayout.setVisibility(View.VISIBLE);
            //创建存放布局
            LinearLayout adLogoParentView = new LinearLayout(BaiduNativeAdView.getContext(adView));
            adLogoParentView.setGravity(Gravity.CENTER);
            adLogoParentView.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams adLogoParentViewLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adLogoParentView.setLayoutParams(adLogoParentViewLp);
            //app icon
            ImageView adIconImageView = new ImageView(BaiduNativeAdView.getContext(adView));
            LinearLayout.LayoutParams adIconImgViewLp = new LinearLayout.LayoutParams(BaiduNativeAdView.dpToPx(BaiduNativeAdView.getContext(adView), 15),
                    BaiduNativeAdView.dpToPx(BaiduNativeAdView.getContext(adView), 15));
            adIconImageView.setLayoutParams(adIconImgViewLp);
            adLogoParentView.addView(adIconImageView);
            //ad logo
            ImageView adLogoImageView = new ImageView(BaiduNativeAdView.getContext(adView));
            LinearLayout.LayoutParams adLogoImgViewLp = new LinearLayout.LayoutParams(BaiduNativeAdView.dpToPx(BaiduNativeAdView.getContext(adView), 25),
                    BaiduNativeAdView.dpToPx(BaiduNativeAdView.getContext(adView), 13));
            adLogoImageView.setLayoutParams(adLogoImgViewLp);
            adLogoParentView.addView(adLogoImageView);
            // Clearing first keeps a repeat render into the same layout from stacking logo rows.
            privateLayout.removeAllViews();
            ViewGroup.LayoutParams layoutParams = privateLayout.getLayoutParams();
            // The slot is resized to 38 by 13 dp; at density 3 that is 114 by 39 pixels.
            layoutParams.width = BaiduNativeAdView.dpToPx(BaiduNativeAdView.getContext(adView), 38);
            layoutParams.height = BaiduNativeAdView.dpToPx(BaiduNativeAdView.getContext(adView), 13);
            privateLayout.setLayoutParams(layoutParams);
            privateLayout.addView(adLogoParentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // 注册广告容器
        if (BaiduNativeAdView.getNativeResponse(adView) != null && container instanceof FrameLayout) {
            BaiduNativeAdView.getNativeResponse(adView).registerViewForInteraction(container, clickViews, creativeViews, new AdInteractionHandler(this));
        }

        // Checked here because the video step below dereferences the response directly.
        if (BaiduNativeAdView.getNativeResponse(adView) == null) {
            BaiduNativeAdView.logMessage(adView, "nativeResponse is null");
            return;
        }

        // TextUtils.isEmpty treats a null URL as empty, so ads without video stop here.
        if (!TextUtils.isEmpty(BaiduNativeAdView.getNativeResponse(adView).getVideoUrl())) {
            FrameLayout mediaVideoContainer = null;
            if (mediaView != null) {
                //mediaViewId是开发者创建的，载入视频广告的容器id;
                mediaVideoContainer = mediaView.findViewById(binder.mediaViewId);
            }
            //开发者需要在调用render,展示广告之前插入广告视图的容器
            if (mediaVideoContainer != null) {
                // The player is added only when getAdImageMode returns a mode with the value of IMAGE_MODE_VIDEO;
                // other modes leave the media container untouched.
                if (adView.getAdImageMode().value == AdImageMode.IMAGE_MODE_VIDEO.value) {
                    XNativeView xNativeView = new XNativeView(BaiduNativeAdView.getContext(adView));
                    xNativeView.setNativeItem(BaiduNativeAdView.getNativeResponse(adView));
                    // Mute follows the mediation ad slot's setting.
                    xNativeView.setVideoMute(BaiduNativeAdView.getAdSlot(adView).getMediationAdSlot().isMuted());
                    xNativeView.setNativeVideoListener(new VideoListener(this));
                    // Old children are removed so only one player occupies the media container; -1
                    // for both sizes means MATCH_PARENT.
                    mediaVideoContainer.removeAllViews();
                    mediaVideoContainer.addView(xNativeView, -1, -1);
                    xNativeView.setNativeViewClickListener(new ViewClickListener(this));
                    // render is called only after the item, the mute flag and both listeners are
                    // set.
                    xNativeView.render();
                }
            }
        }
    }
}
