/*
 * Runs one flow against a LocalServer from SDK start to cash-out. First the SDK is started with
 * its API host pointed at the server. A WeChat login follows on the mine page, which claims the
 * new-user packet. Then two withdrawals run through the withdraw service, WeChat and then Alipay,
 * and the success dialog is checked. Last, the balance left is read through the wallet service and
 * through WalletManager's cached path. The server's received() log is how request bodies are
 * checked, and one listener serves both withdrawals, so the Alipay outcome is read at index 1.
 * start() must come first, because the auth, wallet and withdraw services are looked up from
 * ServiceManager after it.
 */
package app.cashout

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.alvenix.sdk.core.router.RewardJsonParser
import app.auth.AuthProvider
import app.login.guide.LoginGuideDialog
import app.login.LoginManager
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.core.activity.NounDramaAuthorActivity
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.applog.AppLog
import com.bytedance.pangrowth.reward.api.AliAuthProvider
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivityV2
import com.ss.android.token.d
import ext.sdk.base.core.withdraw.api.WithdrawType
import local.server.LocalServer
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
import sdk.service.impl.feature.channel.PriceFormatter
import sdk.service.impl.feature.withdraw.WithdrawListener
import sdk.service.impl.feature.withdraw.WithdrawResponse
import testsupport.RewardEnv
import wallet.WalletManager
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** F.6 the account start, F.7 the guide's red packet, F.1 / F.3 / F.4 / F.9 from the host start: log in, balance, cash out, success dialog. */
@RunWith(RobolectricTestRunner::class)
class WalletWithdrawStartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started as the field is set, so the server already listens when start() passes its url() as
     * the API host; tearDown stops it after each test.
     */
    private val server = LocalServer().also { it.start() }

    @After
    fun tearDown() = server.stop()

    /**
     * Clears both static AtomicBoolean fields of NounSDK by reflection, so this init does not
     * begin from flags left by an earlier test in the same process.
     */
    private fun start() {
        listOf("sInited", "sIsInitializing").forEach {
            (NounSDK::class.java.getDeclaredField(it).apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        }
        // A thread-safe list, because the init callback and the RewardEnv.await polling may touch
        // it from different threads.
        val results = CopyOnWriteArrayList<Boolean>()
        // API_HOST maps to the local server URL, so the SDK's requests land on the server whose
        // log the test reads later.
        NounSDK.init(NounSdkConfig(app, "1234", "5001121", mapOf(NounSdkConfig.API_HOST to server.url())), object : NounSDK.InitListener {
            override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) {
                results += isSuccess
            }
        })
        RewardEnv.await { results.isNotEmpty() }
        // Comparing with listOf(true) checks two things: exactly one callback arrived, and it
        // reported success. A second callback or a false both fail here.
        assertEquals(listOf(true), results)
    }

    private fun openMinePage(): Activity {
        // openUrl only starts an activity. Its Intent is taken from the shadow application and
        // driven through setup(), so the returned page is resumed.
        RewardJsonParser.openUrl(app, "https://service.example/playlet/page/mine?hide_bar=1", true)
        return Robolectric.buildActivity(NounDramaAuthorActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun fromTheStartAUserLogsInOnTheMinePageSeesTheBalanceCashesOutAndSeesTheSuccessDialog() {
        start()
        // F.6: the token SDK got the backend as its host, and the "init" event says both steps went well.
        assertEquals(listOf(server.url()), d.config!!.hosts)
        val init = AppLog.getLastParams("init")!!
        assertTrue(init.getBoolean("ttaccount_result") && init.getBoolean("wx_result"))

        // The WeChat sign-in the start registered answers the mine page's login.
        val wx = ServiceManager.getInstance().getService(AuthProvider::class.java) as WxAuthProvider
        // Scripts the account the WeChat provider hands out. It must be set before the login
        // click, because the page's login reads it.
        wx.agreeAs("wx-open-4321", "wx-token-9")
        val page = openMinePage()
        page.findViewById<View>(R.id.noun_btn_wx_login).performClick()
        var guide: Dialog? = null
        // Picks the newest LoginGuideDialog that is still showing and keeps it in guide, so a
        // dismissed earlier one is never clicked.
        RewardEnv.await { ShadowDialog.getShownDialogs().lastOrNull { it is LoginGuideDialog && it.isShowing }?.also { guide = it } != null }
        guide!!.findViewById<View>(R.id.noun_login_guide_btn).performClick()
        // F.7: the red-packet guide claims the new-user packet into the wallet the page shows.
        RewardEnv.await { page.findViewById<TextView>(R.id.noun_tv_wallet_number).text.toString() == "¥5.00" }

        // One listener for both withdrawals. On success it records "ok <amount>" and starts the
        // success dialog activity, which is later built from nextStartedActivity.
        val results = CopyOnWriteArrayList<String>()
        val withdraw = ServiceManager.getInstance().getService(WithdrawService::class.java)
        val listener = object : WithdrawListener {
            override fun onSuccess(resp: WithdrawResponse) {
                results += "ok ${resp.amount}"
                WithDrawSuccessDialogActivityV2.startActivity(page, resp.amount, resp.type)
            }

            override fun onFailure(code: Int, msg: String) {
                results += "fail $code"
            }
        }
        // WeChat channel, amount 300, key cash_300, no extra fields, entry "mine". The second
        // argument is left null.
        withdraw.authorize(WithdrawRequest(page, WithdrawType.WX, 300, "cash_300", emptyMap(), "mine"), null, listener)
        RewardEnv.await { results.isNotEmpty() }
        assertEquals(listOf("ok 300"), results)
        // single() also asserts that the WeChat cash-out endpoint got exactly one request, with
        // the open id set by agreeAs and the amount 300.
        val sent = server.received().single { it.path == "/reward/customer/take_cash/weixin_code" }.body
        assertEquals("wx-open-4321", sent.getString("open_id"))
        assertEquals(300, sent.getInt("cash_amount"))

        // F.9: the success dialog shows the amount in yuan and the WeChat hints.
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.RED))
        val dialog = Robolectric.buildActivity(WithDrawSuccessDialogActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The 300 sent is shown as "3", since 300 / 100 = 3 with no decimals.
        assertEquals("3", dialog.findViewById<TextView>(R.id.alralin_dialog_withdraw_money_text).text.toString())
        assertEquals("已提现到微信零钱", dialog.findViewById<TextView>(R.id.withdraw_channel_hint).text.toString())
        // Moves the test clock 3000 ms, and the dialog must be finishing by then without any
        // click.
        RewardEnv.advance(3000)
        assertTrue(dialog.isFinishing)

        // F.4: an Alipay task key cashes out through the Alipay sign-in the start registered.
        (ServiceManager.getInstance().getService(AuthProvider::class.java, "alipay") as AliAuthProvider).userId = "ali-4321"
        // The channel comes from the task key through parseChannel rather than a fixed
        // WithdrawType. The shared listener makes this outcome entry number 2.
        withdraw.authorize(WithdrawRequest(page, PriceFormatter.parseChannel("alipay_cash_1"), 100, "alipay_cash_1", emptyMap(), "mine"), null, listener)
        RewardEnv.await { results.size == 2 }
        assertEquals("ok 100", results[1])
        // The Alipay endpoint got one request, carrying the userId set just before.
        assertEquals("ali-4321", server.received().single { it.path == "/reward/customer/take_cash/alipay" }.body.getString("alipay_user_id"))

        // F.1: the wallet service the start registered reads the balance left; the user stays signed in.
        val balance = CopyOnWriteArrayList<Int>()
        ServiceManager.getInstance().getService(IWalletService::class.java).queryWallet(object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData) {
                balance += currentRewardData.rmb
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {}
        })
        RewardEnv.await { balance.isNotEmpty() }
        // 100 is left: 500 − 300 − 100.
        assertEquals(listOf(100), balance)
        // A query that asks for no update gets the balance just read, without a new request.
        val asked = server.received().size
        WalletManager.queryWallet(false, object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData) {
                balance += currentRewardData.rmb
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {}
        })
        // Checked with no await, so the cached query's callback has already run before
        // queryWallet(false, …) returns.
        assertEquals(listOf(100, 100), balance)
        assertEquals(asked, server.received().size)
        assertTrue(LoginManager.isLoggedIn())
        // The nickname ends in the same 4321 as the open id wx-open-4321 given to the WeChat
        // provider.
        assertEquals("微信用户4321", LoginManager.getUserInfo()!!.nickName)
    }
}
