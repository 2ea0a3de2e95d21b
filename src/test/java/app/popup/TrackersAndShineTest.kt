/*
 * Checks that the popup, auth and real-name trackers write events with the expected fields to the
 * app log. It also checks that the shine manager calls a registered callback repeatedly. Before
 * each test the config manager is initialised with the application and a new event config.
 */
package app.popup

import alvenix.config.AlveNixConfigManager
import app.auth.AuthTracker
import com.bytedance.applog.AppLog
import com.bytedance.pangrowth.reward.api.RewardEventConfig
import com.bytedance.ug.sdk.luckycat.api.config.AlveNixConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import realname.stats.RealNameEventReporter
import testsupport.RewardEnv
import ui.shine.ShineCallback
import ui.shine.ShineManager
import java.util.concurrent.atomic.AtomicInteger

/** E.9 popup events, F.5 auth events, G.6 real-name events and F.10 the shine tick. */
@RunWith(RobolectricTestRunner::class)
class TrackersAndShineTest {
    @Before
    fun setUp() {
        AlveNixConfigManager.getInstance().init(RuntimeEnvironment.getApplication(), AlveNixConfig().apply {
            eventConfig = RewardEventConfig()
        })
    }

    @Test
    fun popupAndAuthEventsCarryTheirFields() {
        // The caller object's fields are merged into the click event, so its from key is read back
        // from popup_click.
        val caller = JSONObject().put("from", "task")
        PopupTracker.trackPopupShow("red_packet")
        PopupTracker.trackPopupClick("red_packet", "open", caller)
        assertEquals("red_packet", AppLog.getLastParams("popup_show").getString("popup_name"))
        val click = AppLog.getLastParams("popup_click")
        assertEquals("open", click.getString("btn_name"))
        assertEquals("task", click.getString("from"))

        AuthTracker.reportAuthStart("withdraw", "wx")
        AuthTracker.reportAuthFinish("withdraw", "wx", -2)
        assertEquals("wx", AppLog.getLastParams("auth_start").getString("type"))
        // The finish code keeps its negative sign as an int field.
        assertEquals(-2, AppLog.getLastParams("auth_finish").getInt("code"))

        RealNameEventReporter.reportResultFail(-5001)
        // The failure code is appended to a fixed prefix in the realname_result field.
        assertEquals("realname_fail_-5001", AppLog.getLastParams("ohayoo_sdk_realname_retail").getString("realname_result"))
    }

    @Test
    fun shineTicksEvery1800Millis() {
        val shines = AtomicInteger()
        val callback = object : ShineCallback {
            override fun onShine() {
                shines.incrementAndGet()
            }
        }
        ShineManager.addCallback(callback)
        // The wait uses the real clock: two shines must take at least 1700 ms, a margin under the
        // 1800 ms period in the test name.
        val start = System.currentTimeMillis()
        RewardEnv.await { shines.get() >= 2 }
        assertTrue(System.currentTimeMillis() - start >= 1700)
    }
}
