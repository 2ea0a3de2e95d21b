/*
 * Robolectric tests that open NounDramaAuthorActivity the way a mine-page URL does, let
 * RewardEnv's local server answer its queries, and check what the page shows as the login state
 * changes. setUp starts the server, registers wx as the AuthProvider and clears LoginGuideHelper's
 * shared dialog, red-packet flag and pending callback, so no test inherits guide state from an
 * earlier one. Login is driven either straight through LoginManager or by the page's login button
 * and the guide dialog's confirm button. A prior wx.agreeAs or wx.refuse decides the answer. Each
 * assertion follows a RewardEnv.await on the condition it depends on.
 */
package com.alralin.nounsdk.core.activity

import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.alvenix.sdk.core.router.RewardJsonParser
import app.auth.AuthProvider
import app.core.login.LoginListener
import app.login.LoginManager
import app.login.UserInfo
import app.login.UserInfoListener
import app.login.guide.LoginGuideHelper
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import local.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sdk.base.lib.core.account.LogoutMethod
import testsupport.RewardEnv
import java.util.concurrent.CopyOnWriteArrayList

/** A.8 the mine page and F.7 the login guide, with the WeChat sign-in stand-in and the local server. */
@RunWith(RobolectricTestRunner::class)
class MinePageTest {
    /**
     * Robolectric's application: URLs are opened with it, and its shadow holds the queue of
     * started activities that the tests read.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    private val wx = WxAuthProvider()
    /**
     * Set only by openPage, so tearDown checks isInitialized before it destroys the activity.
     */
    private lateinit var controller: ActivityController<NounDramaAuthorActivity>
    /**
     * Re-reads the controller on every use, so after a second openPage it returns the new
     * activity; a test that needs the old one keeps its own reference.
     */
    private val page get() = controller.get()

    @Before
    fun setUp() {
        server = RewardEnv.start()
        // Every WeChat authorisation the page asks for goes to wx, whose agreeAs or refuse setting
        // decides the outcome and whose requests list records each call.
        ServiceManager.getInstance().registerService(AuthProvider::class.java, wx)
        // LoginGuideHelper's fields are read and written on the class itself, so they outlive a
        // test; they are reset before each one.
        LoginGuideHelper.currentDialog = null
        LoginGuideHelper.redPacketPending = false
        LoginGuideHelper.pendingCallback = null
    }

    @After
    fun tearDown() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        server.stop()
    }

    /** Opens the page the way a web page's link to the mine URL does (openSchema → ACTION_VIEW). */
    private fun openPage() {
        // The view intent this starts is only queued by Robolectric, not launched, so the test
        // resolves it and builds the activity itself.
        RewardJsonParser.openUrl(app, "https://service.example/playlet/page/mine?hide_bar=1", true)
        val intent = shadowOf(app).nextStartedActivity
        // Resolving against the manifest proves that the URL maps to NounDramaAuthorActivity; the
        // !! fails the test when nothing matches.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(NounDramaAuthorActivity::class.java.name, target)
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and its first queries are sent.
        controller = Robolectric.buildActivity(NounDramaAuthorActivity::class.java, intent).setup()
    }

    private fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE

    private fun clickLoginAndConfirm() {
        page.findViewById<View>(R.id.noun_btn_wx_login).performClick()
        var dialog: Dialog? = null
        // takeIf skips a dialog that is no longer showing; the latest showing dialog is kept so
        // its confirm button can be clicked.
        RewardEnv.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.also { dialog = it } != null }
        dialog!!.findViewById<View>(R.id.noun_login_guide_btn).performClick()
    }

    /**
     * Turns each callback into a string, "ok <id>" or "fail <code>", so a whole sequence of
     * results is compared with one assertEquals; the list is thread-safe because callbacks are
     * added while the test thread reads it.
     */
    private class Recorder : LoginListener {
        val results = CopyOnWriteArrayList<String>()
        override fun onSuccess(userInfo: UserInfo) { results += "ok ${userInfo.id}" }
        override fun onFail(code: Int, msg: String) { results += "fail $code" }
    }

    /** A closed page no longer follows reward queries: the wallet query of a page opened later leaves it alone. */
    @Test
    fun aClosedMinePageStopsFollowingRewardQueries() {
        openPage()
        RewardEnv.await { shown(R.id.noun_tv_wallet_number) }
        // Keeps the first activity, because page switches to the new one after the second
        // openPage.
        val closed = page
        controller.pause().stop().destroy()
        // A marker is written after destroy; if the later page's wallet query still reached this
        // view, the marker would be overwritten.
        closed.findViewById<TextView>(R.id.noun_tv_wallet_number).text = "closed"
        openPage()
        RewardEnv.await { shown(R.id.noun_tv_wallet_number) }
        assertEquals("closed", closed.findViewById<TextView>(R.id.noun_tv_wallet_number).text.toString())
    }

    @Test
    fun minePageShowsLoggedOutThenTheSignedInUserOpensTheWalletAndFollowsLogout() {
        openPage()
        RewardEnv.await { shown(R.id.noun_tv_wallet_number) }
        // Logged out, the page shows a zero wallet, the login button, no user block and user ID 0.
        assertEquals("¥0.00", text(R.id.noun_tv_wallet_number))
        assertTrue(shown(R.id.noun_btn_wx_login))
        assertFalse(shown(R.id.noun_layout_user_info))
        assertEquals("ID：0", text(R.id.noun_tv_user_id))
        page.findViewById<View>(R.id.noun_btn_wallet).performClick()
        // The wallet address is built from the configured server URL plus /reward/page/wallet.
        assertEquals(server.url() + "/reward/page/wallet", shadowOf(app).nextStartedActivity.dataString)

        // A login made elsewhere reaches the page through its user-info listener.
        wx.agreeAs("wx-open-7788", "wx-token-1")
        val login = Recorder()
        // The user ID 10001 in the expected result is the one the local server returns for a
        // WeChat login.
        LoginManager.login(page, login, "test")
        RewardEnv.await { login.results.isNotEmpty() }
        assertEquals(listOf("ok 10001"), login.results)
        assertFalse(shown(R.id.noun_btn_wx_login))
        assertTrue(shown(R.id.noun_layout_user_info))
        assertEquals("微信用户7788", text(R.id.noun_tv_user_name))
        assertEquals("ID：10001", text(R.id.noun_tv_user_id))

        // The settings page's logout bridge signs out, and the page follows.
        LogoutMethod().handle()
        assertTrue(shown(R.id.noun_btn_wx_login))
        assertEquals("ID：0", text(R.id.noun_tv_user_id))
    }

    @Test
    fun wechatLoginThroughTheGuideStoresTheUserTellsListenersAndClaimsTheRedPacket() {
        openPage()
        val changes = CopyOnWriteArrayList<Boolean>()
        val listener = object : UserInfoListener {
            override fun onUserInfoChanged(isLogin: Boolean) { changes += isLogin }
        }
        LoginManager.addUserInfoListener(listener)
        wx.agreeAs("wx-open-1234", "wx-token-2")

        clickLoginAndConfirm()
        // Waiting for the ¥5.00 wallet means the red packet has been claimed, which comes after
        // the login; only then is the listener removed.
        RewardEnv.await { text(R.id.noun_tv_wallet_number) == "¥5.00" }
        LoginManager.removeUserInfoListener(listener)

        val user = LoginManager.getUserInfo()!!
        assertEquals(10001L, user.id)
        assertEquals("微信用户1234", user.nickName)
        assertEquals("wx-token-2", user.wxToken)
        // Exactly one change, to logged in, however many steps the guide took.
        assertEquals(listOf(true), changes)
        assertEquals("ID：10001", text(R.id.noun_tv_user_id))
        // single() also asserts that only one authorisation was requested; the page's login button
        // opens the guide with the RED_PACKET entry.
        assertEquals("RED_PACKET", wx.requests.single().enterFrom)
        // The body the server received for wx_login carries exactly the open ID and token given to
        // agreeAs.
        val sent = server.received().single { it.path == "/sp/api/user/wx_login" }.body
        assertEquals("wx-open-1234", sent.getString("open_id"))
        assertEquals("wx-token-2", sent.getString("access_token"))
        // The reward SDK gets the signed-in account before the new-user red packet is claimed.
        assertTrue(RewardSDK.account!!.isLogin)
        assertEquals(10001L, RewardSDK.account!!.userId)
    }

    @Test
    fun refusedLoginKeepsTheButtonAndLetsTheGuideOpenAgain() {
        openPage()
        // The refusal's message is what the page shows as a toast.
        wx.refuse(66104, "用户拒绝授权")
        clickLoginAndConfirm()
        RewardEnv.await { ShadowToast.getTextOfLatestToast() == "用户拒绝授权" }
        assertFalse(LoginManager.isLoggedIn())
        assertTrue(shown(R.id.noun_btn_wx_login))
        // After the failure the guide leaves no current dialog, so the second clickLoginAndConfirm
        // below can open a new one.
        assertNull(LoginGuideHelper.currentDialog)

        // The backend refusing the WeChat account fails the same way.
        wx.agreeAs("", "wx-token-3")
        clickLoginAndConfirm()
        RewardEnv.await { ShadowToast.getTextOfLatestToast() == "open_id or access_token missing" }
        assertFalse(LoginManager.isLoggedIn())
        assertTrue(shown(R.id.noun_btn_wx_login))
    }

    @Test
    fun redPacketNotShownLeavesTheCallerToTheGuideDialogAlone() {
        openPage()
        wx.agreeAs("wx-open-5555", "wx-token-4")
        val result = Recorder()
        // Calls the guide directly, as an outside caller would, with its own listener.
        LoginGuideHelper.showLoginGuide(page, GuideStyle.RED_PACKET, result)
        var dialog: Dialog? = null
        RewardEnv.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.also { dialog = it } != null }
        // The red packet never showed: no failure before the guide's own answer.
        assertEquals(emptyList<String>(), result.results)
        dialog!!.findViewById<View>(R.id.noun_login_guide_btn).performClick()
        RewardEnv.await { result.results.isNotEmpty() }
        assertEquals(listOf("ok 10001"), result.results)

        // Closing the guide instead is one failure.
        LoginManager.logout()
        val closed = Recorder()
        LoginGuideHelper.showLoginGuide(page, GuideStyle.RED_PACKET, closed)
        // The first dialog is kept so the wait below only accepts a different, newly shown dialog.
        val first = dialog
        RewardEnv.await { ShadowDialog.getLatestDialog()?.takeIf { it !== first && it.isShowing }?.also { dialog = it } != null }
        dialog!!.findViewById<View>(R.id.noun_login_guide_close).performClick()
        RewardEnv.await { closed.results.isNotEmpty() }
        // Closing the guide yields exactly one onFail, with code -1.
        assertEquals(listOf("fail -1"), closed.results)
    }
}
