/*
 * Checks pieces that the SDK start wires together: the token header on reward requests, the
 * crash-catching init callback wrapper, and the debug service with its version page and background
 * music. setUp starts a LocalServer and runs SdkStart.init, so every test begins with the SDK
 * started. tearDown destroys any HomeActivity a test built, turns crash statistics back on and
 * stops the server, because the crash router setting and MusicPlayer's singleton outlive a single
 * test.
 */
package app.start

import alvenix.config.AlveNixConfigManager
import android.widget.TextView
import app.callback.stats.CallbackStatsWrapper
import app.music.MusicPlayer
import com.alralin.nounsdk.core.home.HomeActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment
import com.ss.union.game.sdk.core.debug.IDebugService
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import android.app.Activity
import app.auth.AuthProvider
import app.core.login.LoginListener
import app.login.LoginManager
import app.login.UserInfo
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.alralin.nounsdk.api.NounSDK
import com.bytedance.applog.AppLog
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController
import com.ss.union.game.sdk.core.base.router.service.ServiceRouterManager
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback
import local.server.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RewardEnv
import testsupport.SdkStart
import java.util.concurrent.atomic.AtomicBoolean

/** Parts joined in the SDK's start: I.6 the debug service and music, I.10 the token SDK's interceptor, I.12 the crash-safe init callback. */
@RunWith(RobolectricTestRunner::class)
class StartJoinsTest {
    private lateinit var server: LocalServer
    /**
     * Only the debug tests build a HomeActivity, so this stays null in the other tests and
     * tearDown skips destroying it.
     */
    private var home: ActivityController<HomeActivity>? = null

    @Before
    fun setUp() {
        server = LocalServer().also { it.start() }
        SdkStart.init(server)
    }

    @After
    fun tearDown() {
        home?.destroy()
        // One test turns crash statistics off, and the router keeps that setting, so it is
        // switched back on here for later tests.
        ServiceRouterManager.getCrashRouter().setEnableCrashStatistics(true)
        server.stop()
    }

    /**
     * Sends a real GET to the configured host through AlveNixConfigManager, checks that the answer
     * code is 0, then returns the headers the server recorded for the latest wallet request.
     */
    private fun walletRequestHeaders(): Map<String, String> {
        val manager = AlveNixConfigManager.getInstance()
        val answer = JSONObject(manager.executeGet(manager.getHost() + "/reward/customer/wallet/info", null).content)
        assertEquals(0, answer.getInt("code"))
        return server.received().last { it.path == "/reward/customer/wallet/info" }.headers
    }

    /** The start installs the token SDK's interceptor: the signed-in user's token on reward requests, none once signed out. */
    @Test
    fun appRequestsCarryTheSignedInUsersToken() {
        LoginManager.logout()
        assertNull(walletRequestHeaders()["x-tt-token"])
        (ServiceManager.getInstance().getService(AuthProvider::class.java) as WxAuthProvider).agreeAs("open-7", "wx-token-7")
        var user: UserInfo? = null
        LoginManager.login(Robolectric.buildActivity(Activity::class.java).setup().get(), object : LoginListener {
            override fun onSuccess(userInfo: UserInfo) { user = userInfo }
            override fun onFail(code: Int, msg: String) = Unit
        }, "test")
        RewardEnv.await { user != null }
        // After the WeChat login, requests carry the token from agreeAs; after logout the header
        // is gone again.
        assertEquals("wx-token-7", walletRequestHeaders()["x-tt-token"])
        LoginManager.logout()
        assertNull(walletRequestHeaders()["x-tt-token"])
    }

    @Test
    fun startCallbackThrowsToCrashStatsNotToTheSdk() {
        // The start has already wrapped the init callback, so a new callback set below is wrapped
        // as well.
        assertTrue(SDKInitController.getInitCallback() is CallbackStatsWrapper.InitCallbackWrapper)
        val seen = ArrayList<String>()
        SDKInitController.setInitCallback(object : LGSdkInitCallback {
            override fun onInitSuccess(appID: String?, openID: String?, accessToken: String?, accessExpire: String?) {
                seen += "success $appID"
                throw IllegalStateException("game bug")
            }

            override fun onInitFailed(errorCode: Int, errorMsg: String?) {
                seen += "failed $errorCode"
                throw IllegalStateException("game bug")
            }
        })
        // The game's callback throws, but the wrapper catches it and records a lg_callback_crash
        // event that names the method.
        SDKInitController.getInitCallback().onInitFailed(4, "参数错误")
        assertEquals("LGSdkInitCallback#onInitFailed", AppLog.getLastParams("lg_callback_crash").getString("method"))
        SDKInitController.getInitCallback().onInitSuccess("1234", "", "", "")
        val last = AppLog.getLastParams("lg_callback_crash")
        assertEquals("LGSdkInitCallback#onInitSuccess", last.getString("method"))
        assertEquals("init", last.getString("module"))
        // Both game methods ran even though each one threw.
        assertEquals(listOf("failed 4", "success 1234"), seen)
    }

    /** With crash statistics off the game's exception reaches the caller; no callback wraps to none. */
    @Test
    fun crashStatisticsSwitchAndNullCallback() {
        // With crash statistics off, the wrapper lets the game's exception reach the caller.
        ServiceRouterManager.getCrashRouter().setEnableCrashStatistics(false)
        SDKInitController.setInitCallback(object : LGSdkInitCallback {
            override fun onInitSuccess(appID: String?, openID: String?, accessToken: String?, accessExpire: String?) = Unit
            override fun onInitFailed(errorCode: Int, errorMsg: String?) = throw IllegalStateException("game bug")
        })
        try {
            SDKInitController.getInitCallback().onInitFailed(4, "x")
            fail("expected the game's exception")
        } catch (e: IllegalStateException) {
            assertEquals("game bug", e.message)
        }
        SDKInitController.setInitCallback(null)
        assertNull(SDKInitController.getInitCallback())
        // Setting a null callback stores null, and wrapping null gives null, not a wrapper.
        assertNull(CallbackStatsWrapper().wrapper(null))
    }

    @Test
    fun debugServiceShowsTheVersionPageAndPlaysBackgroundMusic() {
        val debug = ServiceManager.getInstance().getService(IDebugService::class.java)
        // The version text is "1031 - " followed by the ad SDK's own version.
        assertEquals("1031 - " + TTAdSdk.getAdManager().sdkVersion, debug.sdkVersion)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        debug.showSdkVersion()
        // advance(0) runs posted work, so the fragment transaction that adds the version page has
        // run before the lookup.
        RewardEnv.advance(0)
        val page = home!!.get().supportFragmentManager.findFragmentByTag(SdkVersionFragment.TAG)!!
        assertTrue((page.view as TextView).text.contains("1.0.3.1"))

        // The media info provider gives every source a 1000 ms length, so ShadowMediaPlayer can
        // prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        debug.playBackgroundMusic()
        val player = MusicPlayer.getInstance().player
        assertTrue(player.isPlaying)
        assertEquals("music_suwei.mp3", player.source)
        debug.playBackgroundMusic()
        // Playing again while music is playing keeps the same player instead of making a new one.
        assertSame(player, MusicPlayer.getInstance().player)
        debug.stopBackgroundMusic()
        assertNull(MusicPlayer.getInstance().player)
        // Stopping clears the singleton's player and stops the old instance.
        assertFalse(player.isPlaying)
    }

    /** One track at a time: the same URL keeps playing, another replaces it, a failed source clears it; no page before init. */
    @Test
    fun musicAndVersionPageRules() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val music = MusicPlayer.getInstance()
        music.playMusic("http://127.0.0.1/a.mp3")
        val first = music.player
        music.playMusic("http://127.0.0.1/a.mp3")
        assertSame(first, music.player)
        music.playMusic("http://127.0.0.1/b.mp3")
        // A different URL replaces the player, and the old player stops.
        assertNotSame(first, music.player)
        assertFalse(first.isPlaying)
        assertEquals("http://127.0.0.1/b.mp3", music.player.source)
        // addException makes this source throw an IOException when it is set, and MusicPlayer then
        // has no player.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/bad.mp3"), IOException("unreachable"))
        music.playMusic("http://127.0.0.1/bad.mp3")
        assertNull(music.player)
        music.stopMusic()

        (NounSDK::class.java.getDeclaredField("sInited").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        // With NounSDK's sInited flag set to false, showSdkVersion adds no version page.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        ServiceManager.getInstance().getService(IDebugService::class.java).showSdkVersion()
        RewardEnv.advance(0)
        assertNull(home!!.get().supportFragmentManager.findFragmentByTag(SdkVersionFragment.TAG))
    }
}
