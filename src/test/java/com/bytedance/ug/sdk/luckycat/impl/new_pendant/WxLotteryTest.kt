package com.bytedance.ug.sdk.luckycat.impl.new_pendant

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import ad.events.CommonAdLoader
import android.view.View
import android.widget.TextView
import app.auth.AuthProvider
import app.login.guide.LoginGuideDialog
import app.popup.RewardDialog
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.applog.AppLog
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.sdk.openadsdk.RewardVideoPage
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate.WxRotateDialogActivityV2
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivityV2
import alvenix.task.DataCallback
import app.sdk.reward.core.callback.Callback
import com.alralin.nounsdk.proguard.rotate.ProgressInfo
import f.i.a.c.expreward.ExpReward
import f.i.a.c.expreward.ExpRewardManager
import local.server.LocalServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.RewardEnv
import testsupport.RewardVideoPages
import testsupport.SdkStart
import java.util.concurrent.CopyOnWriteArrayList

/** E.8 the WeChat turntable lottery from the reward SDK's get_reward (E.3 its wheel config, E.9 its popup events), E.2 exp-video progress. */
@RunWith(RobolectricTestRunner::class)
class WxLotteryTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    private val results = CopyOnWriteArrayList<String>()
    private val callback = object : IGoRewardCallback() {
        override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
            results += "ok ${extra?.optJSONObject("lucky_draw_result")?.optInt("node_no")}"
        }

        override fun onFail(errorCode: Int, errMsg: String?) {
            results += "fail $errorCode"
        }
    }

    @After
    fun tearDown() {
        server.stop()
        // The server's carousel answer to the ad switches later tasks to a carousel: back to single ads.
        CommonAdLoader.setFirstEnable(null)
    }

    /** The data file with the lottery's unlock limit set (3 in the file). */
    private fun start(limit: Int, data: JSONObject = RewardEnv.data()): Activity {
        data.getJSONObject("task_details").getJSONObject("wx_video_total").getJSONObject("server_extra")
            .getJSONObject("process_info").put("limits", limit)
        server = LocalServer(data).also { it.start() }
        SdkStart.init(server)
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.RED))
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The task page's get_reward for the lottery: the dialog it opens. */
    private fun openLottery(page: Activity): WxRotateDialogActivityV2 {
        shadowOf(app).clearNextStartedActivities()
        RewardSDK.goReward(page, SchemaModel.Builder().setUrl("intent://get_reward?task_key=wx_video_total").build(), callback)
        RewardEnv.await { shadowOf(app).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(WxRotateDialogActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Opens the packet: the reward video plays over the dialog, is watched and closed, and the draw is
     * claimed; after the first task the server switches the videos to a carousel, each watched in turn.
     */
    private fun draw(dialog: WxRotateDialogActivityV2) {
        dialog.findViewById<View>(R.id.btn_container).performClick()
        watchAds(dialog)
    }

    private fun watchAds(screen: Activity) {
        var page = RewardVideoPages.open(screen)
        RewardEnv.advance(6_000)
        while (shadowOf(app).peekNextStartedActivity()?.component?.className == RewardVideoPage::class.java.name) {
            page = RewardVideoPages.open(screen)
            RewardEnv.advance(6_000)
        }
        RewardVideoPages.close(page)
        RewardEnv.advance(100)
    }

    /** Episodes of drama 7001 unlocked as the drama detail asks for them: its unlock schema, the ad watched, the reward closed. */
    private fun unlock(page: Activity, episodes: List<Int>) {
        val skit = JSONObject().put("skit_info", JSONObject().put("skit_id", 7001).put("skit_video_id_list", org.json.JSONArray(episodes)))
        RewardSDK.goReward(page, SchemaModel.Builder()
            .setUrl("intent://get_reward?task_key=unlock_video&unlock_count=${episodes.size}&auto_ad=1&extra=$skit").build(), object : IGoRewardCallback() {})
        watchAds(page)
        RewardEnv.await { (ShadowDialog.getLatestDialog() as? RewardDialog)?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alralin_reward_confirm).performClick()
    }

    @Test
    fun lotteryPaysExpThenCashThenWithdrawsToWeChat() {
        val page = start(limit = 2)
        val wx = ServiceManager.getInstance().getService(AuthProvider::class.java) as WxAuthProvider
        wx.agreeAs("wx-open-77", "wx-token-77")
        // The lottery's progress is the episodes this device has unlocked: two unlocked, it draws.
        unlock(page, listOf(3, 4))

        // First draw: the wheel config's texts; node 1, exp, goes back to the task page's callback.
        val first = openLottery(page)
        assertEquals("恭喜发财，大吉大利", first.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("不开红包", first.findViewById<TextView>(R.id.close).text.toString())
        assertEquals("turntable_popup", AppLog.getLastParams("popup_show").getString("popup_name"))
        draw(first)
        RewardEnv.await { results.isNotEmpty() }
        assertEquals(listOf("ok 1"), results)
        assertTrue(first.isFinishing)
        assertEquals("main_btn", AppLog.getLastParams("popup_click").getString("btn_name"))

        // Second draw: node 2, cash into the app wallet, shown over the task page.
        val second = openLottery(page)
        draw(second)
        var cash: RewardDialog? = null
        RewardEnv.await { (ShadowDialog.getShownDialogs().lastOrNull { it is RewardDialog && it.isShowing } as RewardDialog?)?.also { cash = it } != null }
        assertEquals("当前金币400，余额0.30元", cash!!.findViewById<TextView>(R.id.alralin_reward_balance).text.toString())
        assertTrue(second.isFinishing)

        // Third draw: node 3, a WeChat cash-out of its amount after the WeChat sign-in, then the success dialog.
        val third = openLottery(page)
        draw(third)
        var guide: android.app.Dialog? = null
        RewardEnv.await { ShadowDialog.getShownDialogs().lastOrNull { it is LoginGuideDialog && it.isShowing }?.also { guide = it } != null }
        guide!!.findViewById<View>(R.id.noun_login_guide_btn).performClick()
        RewardEnv.await { shadowOf(app).peekNextStartedActivity()?.component?.className == WithDrawSuccessDialogActivityV2::class.java.name }
        val sent = server.received().single { it.path == "/reward/customer/take_cash/weixin_code" }.body
        assertEquals("wx-open-77", sent.getString("open_id"))
        assertEquals(30, sent.getInt("cash_amount"))
        RewardEnv.advance(600)
        assertTrue(third.isFinishing)
        // The paid cash draw and the cash-out report success without the answer.
        assertEquals(listOf("ok 1", "ok null", "ok null"), results)
    }

    @Test
    fun tooFewUnlocksOnlyTipsAClosedLotteryReportsOnceAndExpProgressComesFromTheServer() {
        val page = start(limit = 3)
        val dialog = openLottery(page)
        dialog.findViewById<View>(R.id.btn_container).performClick()
        assertEquals("再解锁剧集即可抽奖", ShadowToast.getTextOfLatestToast())
        assertEquals("turntable_low_adtimes", AppLog.getLastParams("popup_click").getString("popup_name"))
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        dialog.findViewById<View>(R.id.close).performClick()
        assertTrue(dialog.isFinishing)
        Robolectric.buildActivity(WxRotateDialogActivityV2::class.java).create().destroy()
        assertEquals(listOf("fail 31003"), results)

        // Without its model the dialog closes at once.
        val bare = Robolectric.buildActivity(WxRotateDialogActivityV2::class.java).create().get()
        assertTrue(bare.isFinishing)

        // E.3 rules: no wheel config without process_info; the popup texts default without redpack_popup.
        assertEquals(null, ExpRewardManager.parseRewardInfo(JSONObject().put("wx_lucky_draw_nodes", org.json.JSONArray())))
        val bareConfig = ExpRewardManager.parseRewardInfo(JSONObject().put("process_info", JSONObject().put("limits", 2)))!!
        assertEquals(listOf("恭喜发财，大吉大利", "不开红包", null), listOf(bareConfig.title, bareConfig.closeText, bareConfig.nodes))

        // E.2: the exp-video task's claim answers its progress and first reward.
        var exp: ExpReward? = null
        val claim = object : DataCallback<ExpReward> {
            override fun onSuccess(result: ExpReward?, rewardData: CurrentRewardData?) {
                exp = result
            }

            override fun onFail(code: Int, errMsg: String) = throw AssertionError("$code $errMsg")
        }
        ExpRewardManager.queryExpVideoTotal(claim)
        RewardEnv.await { exp != null }
        assertEquals(listOf(3, 1, "exp", 50), listOf(exp!!.processModel.limit, exp!!.processModel.times, exp!!.type, exp!!.amount))
        // An answer with progress and an empty reward_list gives the progress and no reward.
        server.handle("/reward/customer/v1/task/done/") { LocalServer.ok(JSONObject().put("process_info", JSONObject().put("limits", 3)).put("reward_list", JSONArray())) }
        exp = null
        ExpRewardManager.queryExpVideoTotal(claim)
        RewardEnv.await { exp != null }
        assertEquals(listOf(3, "", 0), listOf(exp!!.processModel.limit, exp!!.type, exp!!.amount))
    }

    @Test
    fun lotteryOpensWithoutAbParamsAndAnswersThatAreNotJsonFail() {
        // E.3: an ab_config without ab_params still gives the wheel config.
        val page = start(limit = 3, data = RewardEnv.data().apply { remove("ab_params") })
        assertTrue(!openLottery(page).isFinishing)

        // E.3 and the exp progress: a task detail answer that is not JSON, or no answer, ends in failure 90005.
        server.handle("/reward/customer/tasks/detail") { object : JSONObject() { override fun toString() = "<html>502</html>" } }
        RewardSDK.goReward(page, SchemaModel.Builder().setUrl("intent://get_reward?task_key=wx_video_total").build(), callback)
        val progress = object : Callback<ProgressInfo> {
            override fun onSuccess(data: ProgressInfo) {
                results += "exp ok"
            }

            override fun onFailure(errCode: Int, errMsg: String) {
                results += "exp fail $errCode"
            }
        }
        ExpRewardManager.fetchExpProcessInfo(progress)
        RewardEnv.await { results.size == 2 }
        assertEquals(setOf("fail 90005", "exp fail 90005"), results.toSet())
        server.stop()
        ExpRewardManager.fetchExpProcessInfo(progress)
        RewardEnv.await { results.size == 3 }
        assertEquals("exp fail 90005", results[2])
    }
}
