/*
 * Robolectric tests that start the SDK against a local server, then drive reward video, native,
 * banner and full-screen ads and record each callback as a string in one shared list. Every test
 * compares that list with an exact expected order, so an extra, missing or reordered callback
 * fails it. Before each test the server starts and the SDK starts against it, and the test waits
 * for the extra ad config before building a bare activity to show ads on.
 */
package ad.events

import ad.bridge.MediationAdLoader
import alvenix.config.AlveNixConfigManager
import app.reward.loader.AdLoaderRegistry
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.pangrowth.reward.api.AdConfig
import com.bytedance.pangrowth.reward.api.RewardConfig
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import local.server.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.RewardEnv
import testsupport.RewardVideoPages
import testsupport.SdkStart
import java.util.concurrent.CopyOnWriteArrayList

/** C.3-C.6 from NounSDK.init: reward video preload and play, the native ad of a dialog, banner and full-screen ads. */
@RunWith(RobolectricTestRunner::class)
class RewardAdsTest {
    private lateinit var server: LocalServer
    private lateinit var activity: Activity
    /**
     * A copy-on-write list lets callbacks that arrive on other threads append while the test
     * thread polls its size and contents.
     */
    private val events = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        // The server must be running before the SDK starts, because the start reads its config
        // from it. Waiting for the extra ad config keeps tests from asking for ads before the
        // config has loaded.
        server = LocalServer().also { it.start() }
        SdkStart.init(server)
        RewardEnv.await { AlveNixConfigManager.getInstance().extraAdConfig != null }
        CommonAdLoader.setFirstEnable(null)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() { server.stop() }

    /**
     * Result code 1 is logged with its two cache flags, as in "1 true false", and any other code
     * is logged bare. This keeps the cache state and the bare codes apart in the assertions.
     */
    private val steps = object : IRewardVideoAdCallback {
        override fun onRewardSuccess(rewardData: RewardData) {
            events += if (rewardData.resultCode == 1) "1 ${rewardData.hitCache} ${rewardData.videoCached}" else "${rewardData.resultCode}"
        }
        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) { events += "fail $errorCode" }
    }

    /**
     * findViewWithTag returns null when nothing carries the tag, so a missing close button throws
     * here rather than passing quietly.
     */
    private fun closeAd() = activity.window.decorView.findViewWithTag<View>("ad_close").performClick()

    /** C.3, C.4: a preload holds the ad (a second preload hits it, video cached); the next play takes it, each step reported. */
    @Test
    fun preloadedRewardVideoIsPlayedFromTheCache() {
        // The first call logs "1 false false" and the second, for the same id, "1 true true". The
        // empty id fails with 80005 without loading anything.
        CommonAdLoader.showRewardVideoAd(activity, "reward_3", null, steps)
        RewardEnv.await { events.size == 1 }
        RewardEnv.advance(100)
        CommonAdLoader.showRewardVideoAd(activity, "reward_3", null, steps)
        CommonAdLoader.showRewardVideoAd(activity, "", null, steps)
        assertEquals(listOf("1 false false", "1 true true", "fail 80005"), events)
        events.clear()
        // The play that CommonAdLoader starts takes the held ad, which leaves nothing cached behind.
        AlveNixConfigManager.getInstance().startRewardVideoAd(activity, "reward_3", null, "test", null, steps)
        // The play's result codes only arrive once its page is open. The test waits for "3", lets
        // the video run, then closes the page.
        val page = RewardVideoPages.open(activity)
        RewardEnv.await { "3" in events }
        RewardEnv.advance(6000)
        RewardVideoPages.close(page)
        RewardEnv.advance(100)
        // The first entry shows a cache hit with nothing cached afterward. The codes that follow
        // are pinned in the order they are delivered.
        assertEquals(listOf("1 true false", "3", "5", "2", "7"), events)
    }

    /** C.4 through CommonAdLoader's adapter: closed early it ends unrewarded; a failed load ends with the failure toast. */
    @Test
    fun rewardVideoEndsWithoutRewardOrFails() {
        val adapter = object : AdEventAdapter() {
            override fun onAdShow(isAwardAgain: Boolean) { events += "shown" }
            override fun onRewardVerify(isAwardAgain: Boolean, ecpmInfo: JSONObject?, isRewardAd: Boolean) { events += "reward" }
            override fun onEnd(rewarded: Boolean, info: JSONObject?, ended: Boolean) { events += "end $rewarded $ended" }
        }
        CommonAdLoader.startExcitingVideoAd(activity, CommonAdLoader.ExcitingVideoAdRequest("reward_1", "test"), adapter)
        // Closing the page right after it opens gives "shown" and then an end that is unrewarded
        // but marked ended.
        RewardVideoPages.close(RewardVideoPages.open(activity))
        RewardEnv.advance(1000)
        // An empty ad id gives an end that is unrewarded and not ended, and the failure toast is
        // checked after it.
        CommonAdLoader.startExcitingVideoAd(activity, CommonAdLoader.ExcitingVideoAdRequest("", "test"), adapter)
        RewardEnv.await { events.size == 3 }
        assertEquals(listOf("shown", "end false true", "end false false"), events)
        assertEquals("播放失败，请稍后重试", ShadowToast.getTextOfLatestToast())
    }

    /** C.5: the dialog's native ad is rendered into a view the caller adds; its "×" closes and destroys it, not the next ad preloaded meanwhile. */
    @Test
    fun nativeExpressAdRendersForADialogAndCloses() {
        var adView: View? = null
        CommonAdLoader.startNativeExpressAd(activity, CommonAdLoader.NativeExpressAdRequest("native_2", 300, 0, "dialog"), object : ExpressAdViewListener {
            override fun onAdRendered(view: View, width: Float, height: Float) { adView = view; events += "rendered" }
            override fun onAdClosed() { events += "closed" }
        })
        RewardEnv.await { adView != null }
        // The caller has to add the rendered view itself; the test puts it in the content frame
        // like a dialog would.
        activity.findViewById<ViewGroup>(android.R.id.content).addView(adView)
        val loader = AdLoaderRegistry.getLoader("native_2") as MediationAdLoader
        // A second load for the same id, made before the close, is what lets the final assertion
        // tell the shown ad apart from the held one.
        AlveNixConfigManager.getInstance().adConfig.loadNativeExpressAd(activity, "native_2", 300, 0)
        RewardEnv.await { loader.nativeAd != null }
        adView!!.findViewWithTag<View>("ad_dislike").performClick()
        RewardEnv.await { "closed" in events }
        assertEquals(listOf("rendered", "closed"), events)
        // After the close the rendered container is empty, while the newly loaded ad stays held by
        // the loader.
        assertEquals(0, (adView as ViewGroup).childCount)
        assertNotNull(loader.nativeAd)
    }

    private val banner = object : IBannerAdCallback {
        override fun onDislikeSelect() { events += "banner disliked" }
        override fun onLoadFail(errorCode: Int, errorMsg: String) { events += "banner fail $errorCode" }
        override fun onLoadSuccess() { events += "banner loaded" }
        override fun onRenderFail(errorCode: Int) { events += "banner render fail" }
        // The cast expects the rendered banner to be a TextView, whose text is then checked as "Ad
        // vf_banner".
        override fun onRenderSuccess(adView: View) { events += "banner ${(adView as android.widget.TextView).text}" }
    }

    private val screen = object : IScreenAdCallback {
        override fun onAdShow() { events += "screen shown" }
        override fun onAdClose() { events += "screen closed" }
        override fun onFail(code: Int, msg: String) { events += "screen fail $code" }
        override fun onLoadSuccess() { events += "screen loaded" }
    }

    /**
     * C.6: on the start's mediation config a banner is not supported (90045) and a full-screen ad shows until
     * closed; a reward SDK started
     * without mediation takes the Vf loader, which renders the banner and shows the full-screen ad until tapped.
     */
    @Test
    fun bannerAndFullScreenAds() {
        val adConfig = AlveNixConfigManager.getInstance().adConfig
        adConfig.startBannerAd(activity, "banner_1", banner)
        adConfig.startScreenAd(activity, "screen_1", screen)
        RewardEnv.await { "screen shown" in events }
        closeAd()
        RewardEnv.await { "screen closed" in events }
        assertEquals(listOf("banner fail 90045", "screen loaded", "screen shown", "screen closed"), events)
        events.clear()
        // The config from the start is saved so that the finally block can bring it back for the
        // tests that run after this one.
        val started = RewardSDK.rewardConfig!!
        try {
            RewardSDK.init(RewardConfig().apply { setAdConfig(AdConfig.Builder().build()) }, RuntimeEnvironment.getApplication(), null)
            adConfig.startBannerAd(activity, "vf_banner", banner)
            adConfig.startScreenAd(activity, "vf_screen", screen)
            RewardEnv.await { "screen loaded" in events }
            val page = activity.window.decorView as ViewGroup
            // The last child added to the decor view is taken to be the full-screen ad, and
            // tapping it closes the ad.
            page.getChildAt(page.childCount - 1).performClick()
            assertEquals(listOf("banner Ad vf_banner", "screen shown", "screen loaded", "screen closed"), events)
        } finally {
            RewardSDK.init(started, RuntimeEnvironment.getApplication(), null)
        }
    }
}
