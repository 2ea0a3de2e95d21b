/*
 * Tests the wallet and cash-out layer against a fresh local server per test. setUp registers a
 * scripted WxAuthProvider as the default AuthProvider, builds a plain Activity and posts a
 * redpacket task-done, so each test starts from a 500 balance. The tests cover the wallet
 * service's listeners and pendants, and RealCashApi's raw cash requests. They also cover
 * WithdrawAuthProvider's sign-in then cash-out with its auth events and the fixed test providers.
 * The last covers Alipay channel mapping and the success dialog. One listener writes every outcome
 * into results as a string, and takeCashCalls narrows the server log to cash-out requests.
 */
package app.cashout

import alvenix.config.AlveNixConfigManager
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import app.auth.AuthProvider
import app.auth.withdraw.FailingAuthProvider
import app.auth.withdraw.SuccessAuthProvider
import app.auth.withdraw.TestAuthProvider
import app.auth.withdraw.WithdrawAuthProvider
import app.cash.RealCashApi
import app.cashrequest.CashRequests
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.applog.AppLog
import com.bytedance.pangrowth.reward.api.AliAuthProvider
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivityV2
import ext.sdk.base.core.withdraw.api.WithdrawType
import local.server.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.service.impl.feature.channel.PriceFormatter
import sdk.service.impl.feature.withdraw.WithdrawListener
import sdk.service.impl.feature.withdraw.WithdrawResponse
import testsupport.RewardEnv
import wallet.ReadyCallback
import wallet.WalletServiceImpl
import java.util.concurrent.CopyOnWriteArrayList

/** F.1-F.5 and F.9 on the local server: wallet and pendants, cash-out requests, authorised withdraw, auth events, channels. */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    private lateinit var server: LocalServer
    private lateinit var activity: Activity
    /**
     * One WeChat provider per test, registered in setUp. Tests script it with refuse or agreeAs
     * and inspect its requests.
     */
    private val wx = WxAuthProvider()
    private val results = CopyOnWriteArrayList<String>()

    /**
     * Success is logged as "ok <id> <type> <amount> <key>", for example "ok cash-1 WX 300
     * cash_300", so one string checks every field.
     */
    private val listener = object : WithdrawListener {
        override fun onSuccess(resp: WithdrawResponse) {
            results += "ok ${resp.id} ${resp.type} ${resp.amount} ${resp.withdrawKey}"
        }

        override fun onFailure(code: Int, msg: String) {
            results += "fail $code $msg"
        }

        // The authorised flow adds "done" after its outcome, so a wait for two entries covers one
        // full withdraw. SuccessAuthProvider and FailingAuthProvider add no "done", as the list
        // checked in the third test shows.
        override fun onWithdrawDone() {
            results += "done"
        }
    }

    @Before
    fun setUp() {
        server = RewardEnv.start()
        ServiceManager.getInstance().registerService(AuthProvider::class.java, wx)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The new-user packet pays 500 fen into this device's wallet.
        val cm = AlveNixConfigManager.getInstance()
        // Runs in setUp, so every test begins from the same 500 and the balance checks in later
        // tests hold.
        cm.executePostJson(0, cm.getTaskDoneUrl(), JSONObject().put("task_key", "redpacket"))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Keys derive from the amount: request(300) gives withdraw key cash_300 and entry task_300,
     * and auth_start reports the latter as enter_from.
     */
    private fun request(amount: Int, type: WithdrawType = WithdrawType.WX) =
        WithdrawRequest(activity, type, amount, "cash_$amount", mapOf("scene" to "wallet"), "task_$amount")

    /**
     * The prefix takes in both the weixin_code and the alipay cash-out endpoints.
     */
    private fun takeCashCalls() = server.received().filter { it.path.startsWith("/reward/customer/take_cash/") }

    @Test
    fun walletBalanceReachesItsListenersAndThePendantsOnScreen() {
        // A fresh service instance. The pendants arrive through creation callbacks and are held in
        // wallet and level.
        val service = WalletServiceImpl()
        val heard = CopyOnWriteArrayList<Int>()
        val change = IRewardChangeListener { heard += it.rmb }
        service.registerWalletChangeListener(change)
        var wallet: IWalletPendantView? = null
        var level: ILevelPendantView? = null
        service.createWalletPendant(WalletPendantConfig(activity), IPendantViewCreatedCallback { wallet = it })
        service.createLevelPendant(LevelPendantConfig(activity), IPendantViewCreatedCallback { level = it })
        // With no data handed over, the update gets the balance from the server, so the pendant
        // text is awaited. 500 shows as "¥5", and 120 later shows as "¥1.2", with no trailing
        // zeros.
        service.notifyUpdateWallet()
        RewardEnv.await { (wallet!!.view as TextView).text.toString() == "¥5" }
        assertEquals(500, heard.last())

        // A cash-out elsewhere, then the data handed over: listeners and both pendants follow.
        var ready = false
        // Handing data over answers at once: ready is true on the next line with no wait, the
        // listener hears 150 and the level pendant reads "Lv.3".
        service.notifyUpdateLevel(CurrentRewardData(0, 150, UserLevel(3)), activity.window.decorView, null, object : ReadyCallback {
            override fun onReady() { ready = true }
        })
        assertTrue(ready)
        assertEquals(150, heard.last())
        assertEquals("Lv.3", (level!!.view as TextView).text.toString())
        // After unregistering, the 120 update still reaches the wallet pendant, but the listener's
        // last value stays 150.
        service.unregisterWalletChangeListener(change)
        service.notifyUpdateWallet(CurrentRewardData(0, 120, null))
        assertEquals("¥1.2", (wallet!!.view as TextView).text.toString())
        assertEquals(150, heard.last())
    }

    @Test
    fun cashRequestsPayByWeChatOrAlipayIdAndRefuseMoreThanTheBalance() {
        val answers = CopyOnWriteArrayList<String>()
        val callback = object : CashRequests.Callback {
            override fun onSuccess(orderId: String) { answers += orderId }
            override fun onFail(code: Int, msg: String) { answers += "$code $msg" }
        }
        val api = RealCashApi()
        // Each await orders the three calls. The first 300 is paid as cash-1 from the 500. The
        // second 300 finds only 200 and is refused with 10010. The Alipay 200 fits exactly and is
        // paid as cash-2.
        api.requestAuthorize(300, "cash_300", "open-1", "token-1", mapOf("scene" to "wallet"), callback)
        RewardEnv.await { answers.size == 1 }
        api.requestAuthorize(300, "cash_300", "open-1", "token-1", emptyMap(), callback)
        RewardEnv.await { answers.size == 2 }
        api.queryCashTask(200, "cash_200", "ali-7", emptyMap(), callback)
        RewardEnv.await { answers.size == 3 }
        assertEquals(listOf("cash-1", "10010 余额不足", "cash-2"), answers)
        val calls = takeCashCalls()
        // The extras map travels in the query string. calls[2] is the Alipay call, so the refused
        // second request still counts in the log.
        assertEquals("wallet", calls[0].query["scene"])
        assertEquals("/reward/customer/take_cash/alipay", calls[2].path)
        assertEquals("ali-7", calls[2].body.getString("alipay_user_id"))
    }

    @Test
    fun authorisedWithdrawSignsInThenCashesOutAndReportsTheAuthEvents() {
        // Denied sign-in: no cash-out, the failure as WeChat gave it, auth_finish with its code.
        wx.refuse(66104, "用户拒绝授权")
        val provider = WithdrawAuthProvider()
        provider.authorize(request(300), null, listener)
        // Waits for "done" itself rather than a count, since the failure comes before it.
        RewardEnv.await { results.isNotEmpty() && results.last() == "done" }
        assertEquals(listOf("fail 66104 用户拒绝授权", "done"), results)
        // A denied sign-in sends no cash-out request at all.
        assertTrue(takeCashCalls().isEmpty())
        assertEquals(66104, AppLog.getLastParams("auth_finish")!!.getInt("code"))
        assertEquals("task_300", AppLog.getLastParams("auth_start")!!.getString("enter_from"))

        results.clear()
        wx.agreeAs("open-5", "token-5")
        provider.authorize(request(300), request(300), listener)
        RewardEnv.await { results.size == 2 }
        // The id is cash-1 because the denied attempt sent nothing, so this is the server's first
        // cash-out.
        assertEquals(listOf("ok cash-1 WX 300 cash_300", "done"), results)
        assertEquals(0, AppLog.getLastParams("auth_finish")!!.getInt("code"))
        // The repeat asked WeChat again rather than its cached account.
        assertEquals(false, wx.requests.last().useCache)

        // The test providers: the mock cash API with the "test" sign-in, then fixed success and failure after 1 s.
        results.clear()
        // TestAuthProvider signs in through the provider registered under the name "test", so the
        // same scripted WeChat provider is registered there too.
        ServiceManager.getInstance().registerService(AuthProvider::class.java, "test", wx)
        TestAuthProvider().authorize(request(999), null, listener)
        RewardEnv.await { results.size == 2 }
        SuccessAuthProvider().authorize(request(50), null, listener)
        FailingAuthProvider().authorize(request(50), null, listener)
        // One 1000 ms step releases both delayed answers, success first and then failure, in the
        // order the calls were made.
        RewardEnv.advance(1000)
        assertEquals(listOf("ok 123456 WX 999 cash_999", "done", "ok 123456 WX 50 cash_50", "fail 67001 withdraw auth fail"), results)
        // The one cash-out request is the earlier 300 withdraw. The test providers reach no
        // server, which is why 999, above the 500 balance, still comes back ok with id 123456.
        assertEquals(1, takeCashCalls().size)
    }

    @Test
    fun alipayTaskKeysMapToTheAlipayChannelWhoseCashOutAndSuccessDialogUseAlipay() {
        // alipay_cash_1 maps to ALIPAY and wx_lottery to WX. The Alipay flow below relies on the
        // first.
        assertEquals(WithdrawType.ALIPAY, PriceFormatter.parseChannel("alipay_cash_1"))
        assertEquals(WithdrawType.WX, PriceFormatter.parseChannel("wx_lottery"))
        val ali = AliAuthProvider()
        // A fresh Alipay provider with no userId yet. The first withdraw fails with 66201 and
        // sends no cash-out, as single() at the later check confirms.
        ServiceManager.getInstance().registerService(AuthProvider::class.java, "alipay", ali)
        WithdrawAuthProvider().authorize(request(100, WithdrawType.ALIPAY), null, listener)
        RewardEnv.await { results.size == 2 }
        assertEquals("fail 66201 支付宝未安装", results[0])

        results.clear()
        // Once a userId is set, the same request succeeds and sends that id as alipay_user_id.
        ali.userId = "ali-9"
        WithdrawAuthProvider().authorize(request(100, WithdrawType.ALIPAY), null, listener)
        RewardEnv.await { results.size == 2 }
        assertEquals("ok cash-1 ALIPAY 100 cash_100", results[0])
        assertEquals("ali-9", takeCashCalls().single().body.getString("alipay_user_id"))

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.RED))
        // Amount 100 on ALIPAY. The built dialog shows the two Alipay hint texts in place of the
        // WeChat ones.
        WithDrawSuccessDialogActivityV2.startActivity(activity, 100, WithdrawType.ALIPAY)
        val dialog = Robolectric.buildActivity(WithDrawSuccessDialogActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("已提现到支付宝", dialog.findViewById<TextView>(R.id.withdraw_channel_hint).text.toString())
        assertEquals("支付宝打款 请在支付宝余额中查看", dialog.findViewById<TextView>(R.id.withdraw_pay_hint).text.toString())
    }
}
