/*
 * Tests SplashAdManager's close type and reset codes against boot settings served by a local
 * backend. boot builds the data with the given splash switches, restarts the server and blocks
 * until BootSettingsManager.load succeeds, so each requestSplashAd reads the switches just set.
 * Both the splash callback and the result callback append to the one events list, so a single
 * assertion checks the order of outcomes across several requests.
 */
package app.splash.ad

import android.app.Activity
import app.config.model.BootSettingsManager
import app.config.model.ErrorCallback
import app.drama.skit.SplashResultCallback
import com.alralin.nounsdk.api.ISplashAdCallback
import local.server.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.RewardEnv

/** C.7 splash close type and reset codes, on SplashAdManager itself; C.8 is driven from the host launcher in SplashLaunchTest. */
@RunWith(RobolectricTestRunner::class)
class SplashAdManagerTest {
    /**
     * The server is nullable because boot may run several times in a test: it stops the previous
     * server first, and tearDown stops whichever server is current.
     */
    private var server: LocalServer? = null
    private val events = mutableListOf<String>()
    private val callback = object : ISplashAdCallback {
        override fun onClick() { events += "click" }
        override fun onShow() { events += "show" }
        override fun onClose(type: Int) { events += "close $type" }
        override fun onFail(code: Int) { events += "fail $code" }
    }
    private val resultCallback = object : SplashResultCallback {
        override fun onSplashClosed(closeType: Int) { events += "selected $closeType" }
        override fun onSplashFailed(reason: Int) { events += "reset $reason" }
    }

    @After fun tearDown() { server?.stop() }

    /** Starts the backend with the boot switches given and loads the boot settings from it. */
    private fun boot(firstLaunchSplash: Boolean, edit: (JSONObject) -> Unit = {}) {
        server?.stop()
        val data = RewardEnv.data()
        // is_boot_splash_ad_enable is the first-launch switch; with it false the first request
        // resets with code 1.
        data.getJSONObject("boot_settings").getJSONObject("switch_settings").put("is_boot_splash_ad_enable", firstLaunchSplash)
        edit(data)
        server = RewardEnv.start(data)
        var done = false
        // Only onSuccess sets done, so the await waits for a successful load; errors and failures
        // are ignored.
        BootSettingsManager.load(object : ErrorCallback {
            override fun onSuccess() { done = true }
            override fun onError(code: Int, message: String) {}
            override fun onFailure() {}
        })
        RewardEnv.await { done }
    }

    /** C.7: the cold-start splash is shown and its close type (2, count-down over) reaches the host. */
    @Test fun coldStartSplashClosesWithType() {
        boot(firstLaunchSplash = true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SplashAdManager.requestSplashAd(activity, callback, null)
        RewardEnv.await { "show" in events }
        // Six seconds let the count-down run out, so the close reaches the host with type 2.
        RewardEnv.advance(6000)
        assertEquals(listOf("show", "close 2"), events)
    }

    /** Reset codes: first launch without the switch 1, activity gone 100, launch budget spent 4, switch off 2. */
    @Test fun resetCodes() {
        boot(firstLaunchSplash = false)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        SplashAdManager.requestSplashAd(controller.get(), callback, resultCallback)
        boot(firstLaunchSplash = true)
        controller.get().finish()
        // The switch is on, but the activity has finished, so this request resets with 100.
        SplashAdManager.requestSplashAd(controller.get(), callback, resultCallback)
        // After 20 seconds the next request, on a new activity, resets with 4, the spent launch
        // budget.
        RewardEnv.advance(20_000)
        SplashAdManager.requestSplashAd(Robolectric.buildActivity(Activity::class.java).setup().get(), callback, resultCallback)
        // is_splash_ad_enable set to false gives reset code 2, even with the first-launch switch
        // on.
        boot(firstLaunchSplash = true) { it.getJSONObject("boot_settings").getJSONObject("switch_settings").put("is_splash_ad_enable", false) }
        SplashAdManager.requestSplashAd(Robolectric.buildActivity(Activity::class.java).setup().get(), callback, resultCallback)
        assertEquals(listOf("reset 1", "reset 100", "reset 4", "reset 2"), events)
    }
}
