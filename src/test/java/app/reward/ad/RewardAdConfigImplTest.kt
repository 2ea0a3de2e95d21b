/*
 * Tests RewardAdConfigImpl's guards and retry path for reward videos and its native express ad
 * loader, each against a LocalServer from RewardEnv. One shared callback turns reward outcomes
 * into strings in results, and the retries are counted from ShadowLog messages. tearDown clears
 * AdTypeSettings.settings because that map outlives the test, and a retry count left in it would
 * change later loads.
 */
package app.reward.ad

import android.app.Activity
import android.view.View
import com.bytedance.ug.sdk.luckycat.api.callback.INativeExpressAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import local.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import testsupport.RewardEnv

@RunWith(RobolectricTestRunner::class)
class RewardAdConfigImplTest {
    private lateinit var server: LocalServer
    private val results = mutableListOf<String>()
    private val callback = object : IRewardVideoAdCallback {
        override fun onRewardSuccess(rewardData: RewardData) { results += "${rewardData.resultCode}" }
        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) { results += "fail $errorCode/$sdkErrorCode" }
    }

    @Before fun setUp() { server = RewardEnv.start() }
    @After fun tearDown() { server.stop(); AdTypeSettings.settings.clear() }

    /** Guards and errors: double start 80003, no activity 80005, a failing load retried per settings, then 80000. */
    @Test fun guardsAndRetries() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = RewardAdConfigImpl()
        // An application context is not an activity, so this start fails at once with 80005 and
        // loads nothing.
        config.startExcitingVideoAdV2(RuntimeEnvironment.getApplication(), "reward_1", null, null, callback)
        // With retryCount 2, a failing load is started 1 + 2 = 3 times; ShadowLog is cleared first
        // so that only these start lines are counted.
        AdTypeSettings.settings[AdTypeKeys.EXCITATION] = AdTypeSettings.AdLoadSettings(retryCount = 2)
        ShadowLog.clear()
        // The empty ad id makes every load attempt fail, so after the retries the callback gets
        // 80000 with SDK code -203.
        config.startExcitingVideoAdV2(activity, "", null, null, callback)
        assertEquals(3, ShadowLog.getLogs().count { it.msg == "loadRewardAd() Start" })
        config.startExcitingVideoAdV2(activity, "reward_1", null, null, callback)
        // The first reward_1 start is still running and reports nothing, so this second start is
        // refused with 80003.
        config.startExcitingVideoAdV2(activity, "reward_1", null, null, callback)
        assertEquals(listOf("fail 80005/0", "fail 80000/-203", "fail 80003/0"), results)
    }

    /** A native load that fails at once leaves the loader free, so the next native ad still loads and renders. */
    @Test fun nativeLoadAfterImmediateFailure() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = RewardAdConfigImpl()
        // This load has no activity and fails at once; the test checks that the failure does not
        // leave the loader busy.
        config.loadNativeExpressAd(null, "native_1", 300, 0)
        val events = mutableListOf<String>()
        config.startNativeExpressAd(activity, "native_1", 300, 0, object : INativeExpressAdCallback {
            override fun onAdLoadError(code: Int, message: String?) { events += "error $code" }
            override fun onAdRenderError(code: Int, message: String?) { events += "render error $code" }
            override fun onAdRendered(view: View, width: Float, height: Float) { events += "rendered" }
            override fun onAdClosed() {}
            override fun onAdShow() {}
            override fun onAdClick() {}
        })
        RewardEnv.await { events.isNotEmpty() }
        // The first event the native callback gets is the render, not a load error.
        assertEquals("rendered", events.first())
    }
}
