/*
 * Robolectric tests that run HostLauncherActivity against a LocalServer built from
 * RewardEnv.data() and follow the splash ad shown before HomeActivity, on a later cold launch and
 * on return from the background. launchController clears NounSDK's private init flags through
 * reflection, so each launch initialises the SDK again. setUp builds the server data after
 * applying edit, so a test that needs other settings assigns edit, stops the running server and
 * calls setUp again. RewardEnv.advance moves time forward, and screens are followed through the
 * application's started-activity queue.
 */
package com.alralin.nounsdk.host

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.core.home.HomeActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import local.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.json.JSONObject
import android.app.Activity
import com.alralin.nounsdk.core.ad.splash.SplashAdContainerActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import testsupport.RewardEnv
import java.util.concurrent.atomic.AtomicBoolean

/** C.7, C.8: the host launcher's splash through NounServiceImpl.loadSplashAd on the first and a later launch; the hot-start splash. */
@RunWith(RobolectricTestRunner::class)
class SplashLaunchTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer

    /**
     * edit is applied to the data each time setUp runs; as a property it is already set at
     * construction, before JUnit calls setUp.
     */
    @Before fun setUp() { server = LocalServer(RewardEnv.data().apply(edit)).also { it.start() } }
    private var edit: (JSONObject) -> Unit = {}
    @After fun tearDown() { server.stop() }

    /** One launch of the host app: the SDK starts afresh, as in a new process. */
    private fun launch() = launchController().get()

    private fun launchController(): ActivityController<HostLauncherActivity> {
        // sInited and sIsInitializing are static AtomicBooleans; clearing both lets the next
        // launch start initialisation from scratch.
        for (name in listOf("sInited", "sIsInitializing")) {
            (NounSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        }
        // adInited is an instance field of the NounSDK object, so it is set on that instance
        // rather than on null.
        NounSDK::class.java.getDeclaredField("adInited").apply { isAccessible = true }.setBoolean(NounSDK, false)
        // EXTRA_API_HOST points the launcher at the local server instead of a real host.
        val intent = Intent(app, HostLauncherActivity::class.java).putExtra(HostLauncherActivity.EXTRA_API_HOST, server.url())
        return Robolectric.buildActivity(HostLauncherActivity::class.java, intent).setup()
    }

    private fun awaitHome(): Intent {
        var next: Intent? = null
        // Each read of nextStartedActivity removes that intent from the queue, so awaitHome
        // consumes the home start it checks.
        RewardEnv.await { shadowOf(app).nextStartedActivity.also { next = it } != null }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        return next!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun preloads() = (TTAdSdk.getMediationManager().mediationExtraInfo["preloaded"] as List<String>).count { it == "local_splash" }

    /** The first launch has no splash (reset) and goes home, preloading the splash 5 s later; a later launch shows it until its count-down ends. */
    @Test
    fun laterLaunchShowsTheSplashBeforeHome() {
        val preloadsBefore = preloads()
        launch()
        var dialog: AlertDialog? = null
        // The AlertDialog on the first launch has to be accepted before the launcher goes on to
        // HomeActivity.
        RewardEnv.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.also { dialog = it } != null }
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Robolectric.buildActivity(HomeActivity::class.java, awaitHome()).setup()
        RewardEnv.advance(5000)
        // Five seconds after home opens, exactly one more splash preload has been made.
        assertEquals(preloadsBefore + 1, preloads())

        val second = launch()
        // The splash shows in its own window over the launcher.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(second.windowManager)
        // The splash is found by the view tagged ad_skip in any window of the second launch.
        RewardEnv.await { windows.views.any { it.findViewWithTag<View>("ad_skip") != null } }
        // While the splash shows, home has not been started yet.
        assertNull(shadowOf(app).nextStartedActivity)
        // 6000 ms runs the splash count-down to its end, after which home starts.
        RewardEnv.advance(6000)
        awaitHome()
    }

    /** C.8: with hot start on, a background longer than hot_start_interval brings the splash page back; use within the app does not. */
    @Test
    fun hotStartAfterALongBackground() {
        server.stop()
        // Turns hot start on and sets hot_start_interval to 30 in the data the restarted server
        // serves.
        edit = {
            it.getJSONObject("app_init_config").getJSONObject("switch_settings").put("is_splash_ad_hot_start_enable", true)
            it.getJSONObject("boot_settings").getJSONObject("app_config").getJSONObject("ad_config_list")
                .getJSONObject("splash_ad_config").put("hot_start_interval", 30)
        }
        setUp()
        val launcher = launchController()
        var dialog: AlertDialog? = null
        RewardEnv.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.also { dialog = it } != null }
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val home = Robolectric.buildActivity(HomeActivity::class.java, awaitHome()).setup()
        // With the launcher destroyed, home is the only activity left once the other one closes.
        launcher.pause().stop().destroy()
        RewardEnv.advance(31_000)
        // 31 s pass with home in the foreground, then another activity opens inside the app; no
        // splash follows, since the app never went to the background.
        val other = Robolectric.buildActivity(Activity::class.java).setup()
        RewardEnv.advance(1_000)
        assertNull(shadowOf(app).nextStartedActivity)
        other.pause().stop().destroy()
        home.pause().stop()
        // Home stopped with no other activity left puts the app in the background; 31 000 ms is
        // more than the 30 set as hot_start_interval, so resuming home starts
        // SplashAdContainerActivity.
        RewardEnv.advance(31_000)
        home.restart().resume()
        RewardEnv.await { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(SplashAdContainerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        home.pause().stop().destroy()
    }
}
