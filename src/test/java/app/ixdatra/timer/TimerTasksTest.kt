/*
 * Exercises the timer features against a local reward backend and the Robolectric clock. The timer
 * config test reads a red-packet model from the default settings, then from settings without
 * ab_params. The countdown test checks that pausing stops the clock and that restarting runs one
 * timer. The sign-in self-test scripts three provider answers and reads the results in order, and
 * the popup test times the unlocked dialog's auto close. The pendant tests bind a 3-second model,
 * drive it through pause, resume and completion, and check that a tap before a completion callback
 * is set loses nothing.
 */
package app.ixdatra.timer

import android.app.Activity
import app.auth.AuthProvider
import app.popup.UnlockResultDialog
import app.sdk.reward.core.callback.Callback
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.detect.IUnitResultCallback
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerRedPacketModel
import f.i.a.c.wechatauth.WechatAuthUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import local.server.LocalServer
import testsupport.RewardEnv
import testsupport.SdkStart
import java.util.concurrent.atomic.AtomicInteger

/** E.5 timer red-packet config, the pausable countdown, E.4 the WeChat auth self-test, E.10 the "all unlocked" popup. */
@RunWith(RobolectricTestRunner::class)
class TimerTasksTest {
    @Test
    fun timerConfigComesFromTheServer() {
        // The default backend settings supply every value asserted below, and the server is
        // stopped in finally even when an assert fails.
        val server = RewardEnv.start()
        try {
            var model: TimerRedPacketModel? = null
            IxdaTraTimerTasks.fetchTimerTaskInfo(object : Callback<TimerRedPacketModel> {
                override fun onSuccess(data: TimerRedPacketModel) {
                    model = data
                }

                override fun onFailure(errCode: Int, errMsg: String) = throw AssertionError("$errCode $errMsg")
            })
            RewardEnv.await { model != null }
            val m = model!!
            assertEquals("950000003", m.rit)
            assertEquals("950000004", m.expressRit)
            assertEquals(30, m.interval)
            assertEquals(5, m.remainingTimes)
            assertEquals(100, m.firstRewardAmount)
            assertEquals("现金0.5元", m.secondRewardText)
            assertEquals(5, m.videoOpenTimer)
            assertEquals(0, m.timePopupUpgrade)
        } finally {
            server.stop()
        }
        // Settings with an ab_config but no ab_params: the model keeps its defaults.
        val bare = RewardEnv.start(RewardEnv.data().apply { remove("ab_params") })
        try {
            val models = mutableListOf<String>()
            IxdaTraTimerTasks.fetchTimerTaskInfo(object : Callback<TimerRedPacketModel> {
                override fun onSuccess(data: TimerRedPacketModel) {
                    models += "${data.expressRit} ${data.videoOpenTimer}"
                }

                override fun onFailure(errCode: Int, errMsg: String) {
                    models += "fail $errCode"
                }
            })
            RewardEnv.await { models.isNotEmpty() }
            // Only success is expected: the list holds one entry, where the express rit is still
            // set while the video-open timer falls back to 0.
            assertEquals(listOf("950000004 0"), models)
        } finally {
            bare.stop()
        }
    }

    @Test
    fun countdownPausesResumesAndRestartsWithOneTimer() {
        val finishes = AtomicInteger()
        // Worked trace for the 1000 total: 500 runs, the 2000 spent paused do not count, and 700
        // more after resume makes 1200, so the finish fires once.
        val countdown = PausableCountdown(1000, 100, object : TimerCallback {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                finishes.incrementAndGet()
            }
        })
        countdown.start()
        RewardEnv.advance(500)
        countdown.pause()
        RewardEnv.advance(2000)
        assertEquals(0, finishes.get())
        countdown.resume()
        RewardEnv.advance(700)
        assertEquals(1, finishes.get())

        // A restart runs one timer: a resume right after it starts no second one.
        countdown.restart()
        countdown.resume()
        RewardEnv.advance(3000)
        assertEquals(2, finishes.get())
    }

    @Test
    fun wechatAuthSelfTestPassesOnlyWhenTheUserDenies() {
        val server = LocalServer().also { it.start() }
        SdkStart.init(server)
        // The self-test asks for the WeChat sign-in the start registered.
        val wx = ServiceManager.getInstance().getService(AuthProvider::class.java, "test") as WxAuthProvider
        val results = mutableListOf<String>()
        val callback = object : IUnitResultCallback {
            override fun onSuccess(msg: String) {
                results.add("ok")
            }

            override fun onFail(msg: String) {
                results.add("fail:$msg")
            }
        }
        val unit = WechatAuthUnit()
        // Each run is scripted before it starts and awaited before the next script, so the results
        // line up with the three answers: a refusal, an approval, then a refusal with a different
        // code.
        wx.refuse(66104, "denied")
        unit.test(RuntimeEnvironment.getApplication(), callback)
        RewardEnv.await { results.size == 1 }
        wx.agreeAs("open-1", "token-1")
        unit.test(RuntimeEnvironment.getApplication(), callback)
        RewardEnv.await { results.size == 2 }
        wx.refuse(66101, "no wechat")
        unit.test(RuntimeEnvironment.getApplication(), callback)
        RewardEnv.await { results.size == 3 }
        // A refusal with the first code is the only pass. An approval fails with a fixed prefix,
        // and the other refusal code fails with its message and the provider's text in brackets.
        assertEquals("ok", results[0])
        assertTrue(results[1].startsWith("fail:操作有误"))
        assertEquals("fail:微信未安装？请安装微信后重试 (msg: no wechat)", results[2])
        // The first sign-in request was made with caching turned off.
        assertEquals(false, wx.requests[0].useCache)
        server.stop()
    }

    @Test
    fun allUnlockedPopupClosesItselfAfterThreeSeconds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = UnlockResultDialog(activity)
        dialog.show()
        assertTrue(dialog.isShowing)
        // At 2900 the dialog is still open and at 3100 it is closed, bracketing the three-second
        // close.
        RewardEnv.advance(2900)
        assertTrue(dialog.isShowing)
        RewardEnv.advance(200)
        assertFalse(dialog.isShowing)
    }
}

/** E.6 the timer pendant on a player screen: counts the viewing time, then hands over the packet; timer events update it. */
@RunWith(RobolectricTestRunner::class)
class TimerPendantTest {
    @Test
    fun pendantCountsViewingTimeThenCompletesAndFollowsTimerEvents() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An interval of 3 puts 3 seconds into the prompt text checked below.
        val model = TimerRedPacketModel().apply {
            interval = 3
            remainingTimes = 2
        }
        val pendant = com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.IxdaTraTimerPendantView(activity)
        pendant.bind(model, com.bytedance.ug.sdk.luckycat.api.new_pendant.TimerPendantConfig())
        activity.setContentView(pendant)
        val done = AtomicInteger()
        pendant.setTimerCompletionCallback(object : sdk.app.feature.module.support.TaskCallback<Any> {
            override fun onResult(data: Any?, code: Int, msg: String?) {
                done.incrementAndGet()
            }
        })
        val text = pendant.findViewById<android.widget.TextView>(com.alralin.nounsdk.noun_lite.R.id.textview_view_duration)
        assertEquals("再看3秒得红包", text.text.toString())
        // Trace: 1500 running, 5000 paused and uncounted, then 2000 after resume makes 3500, past
        // the 3-second interval. Completion therefore fires once and the prompt switches to the
        // claim text.
        assertTrue(pendant.start())
        RewardEnv.advance(1500)
        pendant.pause()
        RewardEnv.advance(5000)
        assertEquals(0, done.get())
        pendant.resume()
        RewardEnv.advance(2000)
        assertEquals(1, done.get())
        assertEquals("点击领红包", text.text.toString())

        // The dialog's next-timer event reaches the pendant on the one bus: a new 5 s round, 1 left.
        TimerIntHolder().apply {
            videoViewingDuration = 5
            residualTaskCount = 1
        }.post()
        // The short advance lets the posted event be delivered, after which the pendant shows the
        // countdown prompt again with an ongoing status.
        RewardEnv.advance(10)
        assertEquals("再看3秒得红包", text.text.toString())
        assertEquals(com.bytedance.ug.sdk.luckycat.impl.new_pendant.LogHelper.WidgetStatus.ongoing, pendant.getPendantStatus())
    }

    @Test
    fun aTapOnTheFinishedPendantWaitsForItsCompletionCallback() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pendant = com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.IxdaTraTimerPendantView(activity)
        pendant.bind(TimerRedPacketModel().apply { interval = 3; remainingTimes = 2 }, com.bytedance.ug.sdk.luckycat.api.new_pendant.TimerPendantConfig())
        activity.setContentView(pendant)
        assertTrue(pendant.start())
        // 3500 passes the 3-second interval, so the pendant has finished before any completion
        // callback exists.
        RewardEnv.advance(3500)
        // No completion callback yet: the tap does nothing, and a later callback still gets the packet.
        pendant.performClick()
        val done = AtomicInteger()
        pendant.setTimerCompletionCallback(object : sdk.app.feature.module.support.TaskCallback<Any> {
            override fun onResult(data: Any?, code: Int, msg: String?) {
                done.incrementAndGet()
            }
        })
        pendant.performClick()
        // The single result comes once the callback is set and the pendant is tapped again.
        assertEquals(1, done.get())
    }
}
