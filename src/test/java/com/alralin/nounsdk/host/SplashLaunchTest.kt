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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import testsupport.RewardEnv
import java.util.concurrent.atomic.AtomicBoolean

/** C.7: the host launcher's splash through NounServiceImpl.loadSplashAd, on the first launch and on a later one. */
@RunWith(RobolectricTestRunner::class)
class SplashLaunchTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer

    @Before fun setUp() { server = LocalServer().also { it.start() } }
    @After fun tearDown() { server.stop() }

    /** One launch of the host app: the SDK starts afresh, as in a new process. */
    private fun launch(): HostLauncherActivity {
        for (name in listOf("sInited", "sIsInitializing")) {
            (NounSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        }
        NounSDK::class.java.getDeclaredField("adInited").apply { isAccessible = true }.setBoolean(NounSDK, false)
        val intent = Intent(app, HostLauncherActivity::class.java).putExtra(HostLauncherActivity.EXTRA_API_HOST, server.url())
        return Robolectric.buildActivity(HostLauncherActivity::class.java, intent).setup().get()
    }

    private fun awaitHome(): Intent {
        var next: Intent? = null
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
        RewardEnv.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.also { dialog = it } != null }
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Robolectric.buildActivity(HomeActivity::class.java, awaitHome()).setup()
        RewardEnv.advance(5000)
        assertEquals(preloadsBefore + 1, preloads())

        val second = launch()
        // The splash shows in its own window over the launcher.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(second.windowManager)
        RewardEnv.await { windows.views.any { it.findViewWithTag<View>("ad_skip") != null } }
        assertNull(shadowOf(app).nextStartedActivity)
        RewardEnv.advance(6000)
        awaitHome()
    }
}
