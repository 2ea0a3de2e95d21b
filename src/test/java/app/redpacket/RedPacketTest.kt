/*
 * Drives the new-user red-packet chain under Robolectric against a LocalServer seeded from
 * RewardEnv data, and checks the dialogs shown, the requests the server receives and how the chain
 * ends. Each test first calls start, which edits the packet task and the packet switch in the
 * data, starts the server, initialises the SDK through SdkStart and clears LoginGuideHelper's
 * static state. Results are gathered in thread-safe lists: chain ends through the shared listener,
 * login outcomes through LoginListeners made in each test, and request bodies through
 * server.received(). awaitDialog polls for the newest showing dialog of a type, and
 * RewardEnv.advance moves time so that delayed steps run.
 */
package app.redpacket

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.alvenix.redpacket.RedPacketSuccessNode
import app.alvenix.redpacket.RedPacketWithdrawNode
import app.alvenix.sdk.core.router.RewardJsonParser
import app.auth.AuthProvider
import app.core.login.LoginListener
import app.login.UserInfo
import app.login.guide.LoginGuideHelper
import app.popup.RewardDialog
import app.redpacket.node.RedPacketNodeManager
import com.alralin.nounsdk.core.activity.NounDramaAuthorActivity
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.applog.AppLog
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketTaskListener
import com.bytedance.ug.sdk.luckycat.api.redpacket.TaskEndState
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivityV2
import f.i.a.c.redpacketdialog.RedPacketDialogV1
import f.i.a.c.redpacketdialog.RedPacketDialogV2
import local.server.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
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
import java.util.concurrent.CopyOnWriteArrayList

/** E.1 the new-user red packet: the node chain from the mine page's WeChat login, with its rules. */
@RunWith(RobolectricTestRunner::class)
class RedPacketTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    /**
     * Every TaskEndState the shared listener hears goes here, in a copy-on-write list so the
     * polling test can read it while callbacks append to it.
     */
    private val ends = CopyOnWriteArrayList<TaskEndState>()
    private val listener = object : IRedPacketTaskListener {
        override fun onEnd(status: TaskEndState) {
            ends += status
        }
    }

    /** The data file with the reward SDK's new-user packet switched on (pangle_reward.is_sp_redpack). */
    private fun start(packetOn: Boolean, data: JSONObject = RewardEnv.data(), firstIsAd: Boolean = false) {
        // is_ad makes the first packet an ad packet; the cancel test sets it so that cancelling
        // the first dialog must end the chain with no claim.
        data.getJSONObject("task_details").getJSONObject("sp_package_redpack").getJSONObject("server_extra").put("is_ad", firstIsAd)
        // With is_sp_redpack false the chain stops at the settings check, so no task detail
        // request reaches the server, as the last test asserts.
        data.getJSONObject("ab_params").getJSONObject("pangle_reward").put("is_sp_redpack", packetOn)
        // tearDown stops this lateinit server, so every test must call start before it ends; the
        // last test reassigns it so that tearDown stops the newest server.
        server = LocalServer(data).also { it.start() }
        SdkStart.init(server)
        // These LoginGuideHelper fields are static and outlive a test; clearing them keeps a
        // pending flag, callback or dialog left by one test from blocking or leaking into the
        // next.
        LoginGuideHelper.redPacketPending = false
        LoginGuideHelper.pendingCallback = null
        LoginGuideHelper.currentDialog = null
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * T is reified so the as? T cast is checked at run time. Only the newest dialog is examined,
     * so a T that a later dialog covers is never found.
     */
    private inline fun <reified T : Dialog> awaitDialog(): T {
        var found: T? = null
        RewardEnv.await { (ShadowDialog.getLatestDialog() as? T)?.takeIf { it.isShowing }?.also { found = it } != null }
        return found!!
    }

    /**
     * Builds the wallet query from this device's AppLog id and returns its data object; the first
     * test reads rmb from it to see what the claims paid.
     */
    private fun wallet(): JSONObject {
        val did = AppLog.getDid()
        return JSONObject(java.net.URL("${server.url()}/reward/customer/wallet/info?device_id=$did").readText()).getJSONObject("data")
    }

    @Test
    fun newUserRedPacketFromTheMinePageClaimsBothPacketsAndEndsOnce() {
        // The first packet (tasks[3]), values of our own: 12 yuan paid out to WeChat.
        val data = RewardEnv.data()
        // The reward is set to 1200, and the dialog later shows "12", so the shown cash is the
        // amount divided by 100; the same 1200 goes out unchanged as cash_amount.
        data.getJSONArray("tasks").getJSONObject(3).put("reward", 1200)
        val packet = data.getJSONObject("task_details").getJSONObject("sp_package_redpack")
        packet.getJSONObject("task_show_conf").put("reward_text", 1200)
        // is_withdraw and withdraw_key turn the first claim into a WeChat payout whose task_key is
        // sp_redpack_wx, as the payout assertion below checks.
        packet.getJSONObject("server_extra").put("is_withdraw", true).put("withdraw_key", "sp_redpack_wx")
        start(packetOn = true, data = data)
        (ServiceManager.getInstance().getService(AuthProvider::class.java) as WxAuthProvider).agreeAs("wx-open-9", "wx-token-9")
        // openUrl only starts an activity; the next line builds that activity from the started
        // intent, so the guide runs on the real mine page.
        RewardJsonParser.openUrl(app, "https://service.example/playlet/page/mine?hide_bar=1", true)
        val page = Robolectric.buildActivity(NounDramaAuthorActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val login = CopyOnWriteArrayList<String>()
        LoginGuideHelper.showLoginGuide(page, GuideStyle.RED_PACKET, object : LoginListener {
            override fun onSuccess(userInfo: UserInfo) { login += "ok" }
            override fun onFail(code: Int, msg: String) { login += "fail $code" }
        })

        // First packet: direct (no login, no ad); its amount is shown as the max cash, not the rit.
        // Its claim names the WeChat payout: the cash goes out to WeChat and the success dialog opens.
        val first = awaitDialog<RedPacketDialogV1>()
        assertEquals("恭喜！收到现金红包", first.findViewById<TextView>(R.id.alvenix_tv_title).text.toString())
        assertEquals("12", first.findViewById<TextView>(R.id.alvenix_tv_max_cash).text.toString())
        assertEquals("微信打款 实时到账", first.findViewById<TextView>(R.id.alvenix_tv_hint).text.toString())
        first.findViewById<View>(R.id.alvenix_iv_btn).performClick()
        // peekNextStartedActivity looks at the success activity without taking it off
        // Robolectric's queue.
        RewardEnv.await { shadowOf(app).peekNextStartedActivity()?.component?.className == WithDrawSuccessDialogActivityV2::class.java.name }
        // single fails if the payout request arrives zero times or more than once.
        val cash = server.received().single { it.path == "/reward/customer/take_cash/weixin_code" }.body
        assertEquals(listOf("wx-open-9", 1200, "sp_redpack_wx"), listOf(cash.getString("open_id"), cash.getInt("cash_amount"), cash.getString("task_key")))
        // Time is moved on four seconds so that any delay before the second packet has passed.
        RewardEnv.advance(4000)

        // Second packet: an ad packet; the reward video plays, the claim pays, the reward shows.
        val second = awaitDialog<RedPacketDialogV2>()
        // Again divided by 100: this packet's claim later leaves 1000 in the wallet, while the
        // first packet's 1200 went to WeChat and not to the wallet.
        assertEquals("10", second.findViewById<TextView>(R.id.alvenix_tv_max_cash).text.toString())
        second.findViewById<View>(R.id.alvenix_iv_btn).performClick()
        val ad = RewardVideoPages.open(page)
        // Six seconds of playback pass before the video page is closed.
        RewardEnv.advance(6000)
        RewardVideoPages.close(ad)
        awaitDialog<RewardDialog>().findViewById<View>(R.id.alralin_reward_confirm).performClick()

        // Either outcome ends the wait, and the extra 100 ms give time for a late duplicate
        // report, so the assertions below prove exactly one report.
        RewardEnv.await { ends.isNotEmpty() || login.isNotEmpty() }
        RewardEnv.advance(100)
        // The login listener hears a single fail -1 even though both packets were claimed; no
        // login success reaches it on this path.
        assertEquals(listOf("fail -1"), login)
        assertEquals(1000, wallet().getInt("rmb"))
        val claims = server.received().filter { it.path == "/reward/customer/v1/task/done/" }.map { it.body.getString("task_key") }
        // Claims arrive in chain order, and the WeChat payout uses its own endpoint, so it is not
        // counted here.
        assertEquals(listOf("sp_package_redpack", "sp_package_redpack_second"), claims)
    }

    @Test
    fun packetDialogCancelledByATapOutsideEndsTheChainOnceAndTheNextStartShowsItAgain() {
        start(packetOn = true, firstIsAd = true)
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val login = CopyOnWriteArrayList<String>()
        val guide = object : LoginListener {
            override fun onSuccess(userInfo: UserInfo) { login += "ok" }
            override fun onFail(code: Int, msg: String) { login += "fail $code" }
        }
        LoginGuideHelper.showLoginGuide(page, GuideStyle.RED_PACKET, guide)
        // An ad packet cancelled ends as closed: no claim, the chain over.
        awaitDialog<RedPacketDialogV1>().cancel()
        RewardEnv.await { login.isNotEmpty() }
        RewardEnv.advance(100)
        assertEquals(listOf("fail -1"), login)
        // Because the flag is cleared after the chain ends, the next showLoginGuide shows the
        // packet again instead of being held up.
        assertEquals(false, LoginGuideHelper.redPacketPending)
        LoginGuideHelper.showLoginGuide(page, GuideStyle.RED_PACKET, guide)
        awaitDialog<RedPacketDialogV1>().cancel()
        // Each of the two starts ends exactly once, so the listener hears two failures.
        RewardEnv.await { login.size == 2 }
        assertEquals(0, server.received().count { it.path == "/reward/customer/v1/task/done/" })
    }

    @Test
    fun chainEndsOnceWhenNothingShowsAndDropsStartsWhileRunning() {
        start(packetOn = false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val detail = RedPacketNodeDetail(activity, taskKeys = listOf("sp_package_redpack", "sp_package_redpack_second"))
        RedPacketNodeManager.start(RedPacketSuccessNode(), detail, listener)
        // A second start while the first runs is dropped: its listener is never called.
        val dropped = CopyOnWriteArrayList<TaskEndState>()
        // This start comes while the first chain is still running; its listener must stay silent.
        RedPacketNodeManager.start(RedPacketSuccessNode(), detail, object : IRedPacketTaskListener {
            override fun onEnd(status: TaskEndState) { dropped += status }
        })
        RewardEnv.await { ends.isNotEmpty() }
        RewardEnv.advance(100)
        // The switch is off, so the chain reports STATUS_NOT_SHOW exactly once, after the extra
        // 100 ms in which a second report could have arrived.
        assertEquals(listOf(TaskEndState.STATUS_NOT_SHOW), ends)
        assertEquals(emptyList<TaskEndState>(), dropped)
        // The packet switch is off: settings end the chain before any task detail is asked.
        assertEquals(0, server.received().count { it.path == "/reward/customer/tasks/detail" })

        // A withdraw node with no reward, and an unreachable server, end the chain too.
        RedPacketNodeManager.start(RedPacketWithdrawNode(), RedPacketNodeDetail(activity, index = 0, taskKeys = listOf("k")), listener)
        // The withdraw node, with index 0 and the key k, finds no reward, so it ends the chain;
        // that is the second report.
        RewardEnv.await { ends.size == 2 }
        // With the server stopped the settings cannot be fetched, and the third start still ends
        // as STATUS_NOT_SHOW.
        server.stop()
        RedPacketNodeManager.start(RedPacketSuccessNode(), detail, listener)
        RewardEnv.await { ends.size == 3 }
        assertEquals(TaskEndState.STATUS_NOT_SHOW, ends[2])

        // Settings whose ab_config has no ab_params end it as well.
        server = LocalServer(RewardEnv.data().apply { remove("ab_params") }).also { it.start() }
        // The SDK is initialised again so that it talks to the new server, which lacks ab_params;
        // tearDown then stops this server.
        SdkStart.init(server)
        RedPacketNodeManager.start(RedPacketSuccessNode(), detail, listener)
        RewardEnv.await { ends.size == 4 }
        assertEquals(TaskEndState.STATUS_NOT_SHOW, ends[3])
    }
}
