/*
 * Loads and shows banner and full-screen video ads through the TTVfNative object created from the
 * constructor context, and reports each result to the host's banner or screen callback. A banner
 * request goes to BannerLoadListener, which configures the first returned ad, attaches a
 * BannerInteractionListener and a DislikeListener, and then calls render(). The render result
 * reaches the host through onRenderSuccess or onRenderFail. A full-screen request goes to
 * FullScreenLoadListener, which shows the video as soon as it loads if the host activity is still
 * alive. The native-ad methods have empty bodies.
 */
package ad.bridge

import android.app.Activity
import android.content.Context
import android.view.View
import ad.core.util.DisplayUtils
import com.bykv.vk.openvk.TTAdLoadType
import com.bykv.vk.openvk.TTFullVideoObject
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfDislike
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfSdk
import com.bykv.vk.openvk.VfSlot
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger

class OppoAdLoader(val context: Context) : BaseAdLoader() {

    private val vfNative: TTVfNative = TTVfSdk.getVfManager().createVfNative(context)

    // 设置不喜欢的回调监听器
    class DislikeListener(private val bannerAdCallback: IBannerAdCallback?) :
        TTVfDislike.DislikeInteractionCallback {

        // Each selection is forwarded to the host as onDislikeSelect, whatever position or value
        // was picked; enforce is ignored.
        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            bannerAdCallback?.onDislikeSelect()
        }

        override fun onCancel() {
        }

        override fun onShow() {
        }
    }

    private fun setupDislike(
        ttNtExpressObject: TTNtExpressObject, activity: Activity, bannerAdCallback: IBannerAdCallback?
    ) {
        // The dislike callback is bound to the given activity, so BannerLoadListener passes the
        // activity that started the banner request.
        ttNtExpressObject.setDislikeCallback(activity, DislikeListener(bannerAdCallback))
    }

    override fun loadBannerAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        bannerAdCallback: IBannerAdCallback?
    ) {
        Logger.d("OppoAdLoader", "loadBannerAd start$rit")

        // The banner takes the full screen width, converted from pixels to dp, because
        // setExpressViewAcceptedSize receives dp values below.
        val dp = DisplayUtils.pxToDp(DisplayUtils.getScreenWidth(context))

        // 高度为宽度的 15%
        val desiredHeightDp = dp * 0.15f

        // For example, a width of 360 dp gives a requested size of 360 × 54 dp; only one ad is
        // requested.
        val template = VfSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(dp, desiredHeightDp)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(extrasToJson(userData))
            .build()

        // The listener receives this loader so it can call the private setupDislike, which its
        // Kotlin nested class is allowed to reach.
        vfNative.loadBnExpressVb(template, BannerLoadListener(bannerAdCallback, this, context))
    }

    override fun loadInterstitialAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        screenAdCallback: IScreenAdCallback?
    ) {
        Logger.d("OppoAdLoader", "loadInteractionAd start$rit")

        val template = VfSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(extrasToJson(userData))
            .build()
        // No size or ad count is set here; the listener shows the video itself once it loads.
        vfNative.loadFullVideoVs(template, FullScreenLoadListener(screenAdCallback, context))
    }

    /**
     * Native ads are not handled by this loader: both native methods return without touching the
     * callback.
     */
    override fun renderNativeAd(activity: Activity, callback: NativeAdCallback?) {}

    override fun loadNativeAd(
        rit: String,
        width: Int,
        height: Int,
        userData: Map<String, String>,
        express: Boolean,
        adLoadCallback: AdLoadCallback?,
        activity: Activity?
    ) {

    }

    companion object

    class FullScreenLoadListener(
        private val screenAdCallback: IScreenAdCallback?,
        private val activity: Activity
    ) : TTVfNative.FullScreenVideoAdListener {
        /**
         * Only show and close are forwarded to the host; video errors, completion and skips are
         * not reported.
         */
        class FullScreenInteractionListener(private val screenAdCallback: IScreenAdCallback?) :
            TTFullVideoObject.FullVideoVsInteractionListener {
            override fun onAdShow() {
                screenAdCallback?.onAdShow()
            }

            override fun onVideoError() {
            }

            override fun onVideoComplete() {
            }

            override fun onSkippedVideo() {
            }

            override fun onAdClose() {
                screenAdCallback?.onAdClose()
            }
        }

        override fun onError(code: Int, msg: String?) {
            // A null SDK message is passed on as an empty string, so the host always receives a
            // non-null message.
            screenAdCallback?.onFail(code, msg ?: "")
            Logger.e("OppoAdLoader", "loadScreenAd load onError$code $msg")
        }

        override fun onFullVideoCached(videoObject: TTFullVideoObject?) {
            Logger.d("OppoAdLoader", "loadScreenAd onFullVideoCached")
        }

        override fun onFullVideoReady() {
        }

        /**
         * The interaction listener is attached before showFullVideoVs so that the onAdShow raised
         * by showing is not missed.
         */
        override fun onFullVideoVsLoad(videoObject: TTFullVideoObject?) {
            Logger.d("OppoAdLoader", "loadScreenAd onFullVideoVsLoad")
            videoObject?.setFullScreenVideoAdInteractionListener(FullScreenInteractionListener(screenAdCallback))
            // The load finishes asynchronously, so the activity may have been finished or
            // destroyed by then; in that case nothing is shown and the host gets onFail with code
            // 82003.
            if (!activity.isDestroyed && !activity.isFinishing) {
                videoObject?.showFullVideoVs(activity)
                // onLoadSuccess is reported only after the show call has been made.
                screenAdCallback?.onLoadSuccess()
            } else {
                screenAdCallback?.onFail(82003, "host activity destroyed")
                Logger.e("OpenRedRewardAd", "host activity destroyed")
            }
        }
    }

    class BannerLoadListener(
        private val bannerAdCallback: IBannerAdCallback?,
        private val bannerAdLoader: OppoAdLoader,
        private val activity: Activity
    ) : TTVfNative.NtExpressVfListener {
        override fun onError(code: Int, msg: String?) {
            Logger.e("OppoAdLoader", "loadBnExpressVb onError$code $msg")
            bannerAdCallback?.onLoadFail(code, msg ?: "")
        }

        override fun onAdLoaded(ads: MutableList<TTNtExpressObject>?) {
            Logger.d("OppoAdLoader", "loadBnExpressVb onNtExpressVnLoad")
            // An empty or null list is reported as error -1.
            if (ads.isNullOrEmpty()) {
                bannerAdCallback?.onLoadFail(-1, "Load ad return empty data.")
                return
            }

            // Only the first ad is used, matching setAdCount(1); it is given a slide interval of
            // 30 * 1000 = 30000.
            ads[0].setSlideIntervalTime(30 * 1000)
            ads[0].setExpressInteractionListener(BannerInteractionListener(bannerAdCallback))

            // The interaction and dislike listeners are set before render() so that render results
            // and dislike events reach the host.
            bannerAdLoader.setupDislike(ads[0], activity, bannerAdCallback)
            ads[0].render()
        }

        class BannerInteractionListener(private val bannerAdCallback: IBannerAdCallback?) :
            TTNtExpressObject.NtInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {}

            override fun onAdShow(view: View?, type: Int) {}

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                bannerAdCallback?.onRenderFail(code)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // A successful render with a null view is dropped, so the host then gets neither
                // onRenderSuccess nor onRenderFail.
                if (view !== null) {
                    Logger.d("OppoAdLoader", "loadBnExpressVb onNtExpressVnLoad")
                    bannerAdCallback?.onRenderSuccess(view)
                }
            }

            override fun onAdDismiss() {
            }
        }
    }
}
