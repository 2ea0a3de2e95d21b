package com.bytedance.ug.sdk.luckycat.impl.new_pendant

import android.content.Intent
import ad.events.CommonAdLoader
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.popup.RewardDialog
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.IxdaTraTimerPendantView
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_red_packet.TimerRedPacketDialogActivity
import local.server.LocalServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.RewardEnv
import testsupport.RewardVideoPages
import testsupport.SdkStart

/** E.6 the timer pendant on the player screen (counting while it is in front) and E.7 the timer red-packet dialog it opens (with E.9 its popup events). */
@RunWith(RobolectricTestRunner::class)
class TimerRedPacketDialogTest {
    private val app = RuntimeEnvironment.getApplication()
    // The timer task's own rewards, values of our own: 80 coins and 0.20 yuan (its tasks[] reward stays 100).
    private val server = LocalServer(RewardEnv.data().apply {
        getJSONObject("task_details").getJSONObject("timer_redpack").getJSONObject("server_extra").put("reward_list", JSONArray()
            .put(JSONObject().put("type", "exp").put("amount", 80)).put(JSONObject().put("type", "rmb").put("amount", 20)))
    }).also { it.start() }

    @After
    fun tearDown() {
        server.stop()
        // The server's carousel answer to the ad switches later tasks to a carousel: back to single ads.
        CommonAdLoader.setFirstEnable(null)
    }

    @Test
    fun playerPendantCountsThenTheGiftDialogPlaysTheAdClaimsAndSendsTheNextTimer() {
        SdkStart.init(server)
        val intent = Intent(app, NounDramaDetailActivity::class.java).putExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, 7001L)
        val screen = Robolectric.buildActivity(NounDramaDetailActivity::class.java, intent).setup()
        val player = screen.get()
        val pendants = player.findViewById<FrameLayout>(R.id.noun_fl_pendants)
        RewardEnv.await { pendants.childCount == 1 }
        val pendant = pendants.getChildAt(0) as IxdaTraTimerPendantView
        val text = pendant.findViewById<TextView>(R.id.textview_view_duration)
        RewardEnv.advance(15_000)
        // 14 or 15 seconds left: the count starts once the timer task's answer has come.
        assertTrue(text.text.toString(), text.text.matches(Regex("再看1[45]秒得红包")))
        shadowOf(app).clearNextStartedActivities()
        // Away from the player the pendant stops counting and no gift dialog opens; back, it goes on.
        screen.pause().stop()
        RewardEnv.advance(60_000)
        assertTrue(text.text.toString(), text.text.matches(Regex("再看1[45]秒得红包")))
        assertNull(shadowOf(app).nextStartedActivity)
        screen.start().resume()
        RewardEnv.advance(16_000)
        assertEquals("点击领红包", text.text.toString())

        // The completion opens the gift dialog: exp first, then cash, auto claim after 5 s.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TimerRedPacketDialogActivity::class.java.name, started.component!!.className)
        val dialog = Robolectric.buildActivity(TimerRedPacketDialogActivity::class.java, started).setup().get()
        assertEquals("time", AppLog.getLastParams("popup_show").getString("popup_name"))
        RewardEnv.advance(5_000)
        assertEquals("main_btn_autoad", AppLog.getLastParams("popup_click").getString("btn_name"))
        assertEquals(listOf(80, 20), listOf(dialog.model.firstRewardAmount, dialog.model.secondRewardAmount))

        // The reward video plays over the player; once it is closed the claim pays and the reward shows there.
        val page = RewardVideoPages.open(dialog)
        RewardEnv.advance(6_000)
        RewardVideoPages.close(page)
        var reward: RewardDialog? = null
        RewardEnv.await { (ShadowDialog.getShownDialogs().lastOrNull { it is RewardDialog && it.isShowing } as RewardDialog?)?.also { reward = it } != null }
        assertTrue(dialog.isFinishing)
        assertEquals(1, server.received().count { it.path == "/reward/customer/v1/task/done/" && it.body.optString("task_key") == "timer_redpack" })
        // The claim pays what the dialog promised, shown in words, and the balance moves by it.
        val lines = reward!!.findViewById<ViewGroup>(R.id.alralin_reward_list)
        assertEquals(listOf("80金币", "0.20元"), (0 until lines.childCount).map { (lines.getChildAt(it) as TextView).text.toString() })
        assertEquals("当前金币80，余额0.20元", reward!!.findViewById<TextView>(R.id.alralin_reward_balance).text.toString())

        // The next timer reaches the pendant: a new 30 s round.
        assertEquals("再看30秒得红包", text.text.toString())
        assertEquals(com.bytedance.ug.sdk.luckycat.impl.new_pendant.LogHelper.WidgetStatus.ongoing, pendant.getPendantStatus())
    }
}
