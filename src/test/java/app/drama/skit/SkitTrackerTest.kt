/*
 * Runs the skit tracker against a local reward backend under Robolectric. A poll callback is
 * registered, polling starts, and the fake clock is advanced until the callback has fired once and
 * the drama is loaded. The test then checks the polled id, the device id sent to the boot
 * endpoint, and that two jump reports log one success event.
 */
package app.drama.skit

import com.bytedance.applog.AppLog
import local.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RewardEnv

@RunWith(RobolectricTestRunner::class)
class SkitTrackerTest {
    private lateinit var server: LocalServer

    @Before fun setUp() { server = RewardEnv.start() }
    @After fun tearDown() = server.stop()

    /** D.7: the boot skit id is polled from the backend, its drama requested, then the jump event reports success once. */
    @Test fun bootSkitPolledAndJumpReported() {
        var finished = 0
        SkitTracker.addCallback(object : SkitPollCallback { override fun onPollFinished() { finished++ } })
        SkitTracker.pollSkitId(300, 60_000)
        RewardEnv.await {
            RewardEnv.advance(300)
            finished == 1 && SkitTracker.dramaLoaded
        }
        assertEquals(7001L, SkitTracker.skitId)
        assertTrue(SkitTracker.requestSucceeded)
        assertEquals(AppLog.getDid(), server.received().first { it.path == "/sp/api/init/boot_skit" }.body.getString("bd_did"))
        // The second call must not log again, so exactly one jump event is counted.
        SkitTracker.reportJumpEvent()
        SkitTracker.reportJumpEvent()
        assertEquals(1, AppLog.getEvents().count { it == "jump_to_drama_detail" })
        val event = AppLog.getLastParams("jump_to_drama_detail")
        assertEquals("success", event.getString("state"))
        assertEquals(7001L, event.getLong("skit_id"))
    }
}
