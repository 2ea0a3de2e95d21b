/*
 * Runs real-name verification and the minor's play-time limit, from the host launcher through to
 * the home screen, against a local server whose data and clock each test adjusts. setUp resets
 * NounSDK's init flags by reflection, clears the link-tips mark, builds the server over shared
 * test data and sets the clock to 10:00. The server only starts in startApp, so tests edit the
 * data before calling it. Helpers wait for the SDK's dialog fragments to show, fill in and submit
 * the ID form, and simulate later launches through the preloaded splash. Teardown removes the
 * global real-name callback and tears down home before stopping the server.
 */
package app.zenvario.device

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.zenvario.model.ZenvaRioInfo
import app.zenvario.store.ZenvaRioStorage
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.host.HostLauncherActivity
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.ss.union.game.sdk.common.dialog.BaseFragment
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment
import com.ss.union.game.sdk.core.realName.LGRealNameManager
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo
import com.ss.union.game.sdk.core.realName.fragment.NormalRealNameFragment
import com.ss.union.game.sdk.core.realName.fragment.RealNameLinkFragment
import com.ss.union.game.sdk.core.realName.fragment.RealNameReminderFragment
import com.ss.union.game.sdk.core.realName.fragment.RealNameRetentionFragment
import com.ss.union.game.sdk.core.zenvaRio.fragment.ZenvaRioFragment
import local.server.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import realname.RealNameManagerImpl
import realname.network.RealNameApi
import realname.storage.RealNameStorage.RealNameSpValues
import testsupport.RewardEnv
import java.time.Clock
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** G.1-G.8: real name and the device play-time limit, from the host's start against the local server. */
@RunWith(RobolectricTestRunner::class)
class RealNameAndPlayTimeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Mutable server data; tests change entries such as daily_minutes or show_link_tips before
     * startApp so that the server serves the new values.
     */
    private val data = RewardEnv.data()
    private lateinit var server: LocalServer
    /**
     * Nullable because not every path builds home; teardown and laterLaunch only tear it down when
     * it is set.
     */
    private var home: ActivityController<HomeActivity>? = null
    /**
     * Results from recorder, in call order, as "ok" or "fail <code>".
     */
    private val results = CopyOnWriteArrayList<String>()
    private val recorder = object : LGRealNameCallback {
        override fun onSuccess() { results += "ok" }
        override fun onFail(code: Int, msg: String) { results += "fail $code" }
    }

    @Before
    fun setUp() {
        freshStart()
        // Reset so that a mark left by an earlier test does not change which real-name page is
        // shown.
        DeviceZenvaRio.setLinkTipsShown(false)
        server = LocalServer(data)
        // Each test starts at 10:00; tests move the hour with at() to reach night hours.
        at(10)
    }

    @After
    fun tearDown() {
        // Clearing the global callback stops recorder from collecting results that belong to a
        // later test.
        RealNameManagerImpl.getInstance().setGlobalRealNameAuthCallback(null)
        home?.pause()?.stop()?.destroy()
        server.stop()
    }

    /** The SDK starts afresh, as in a new process. */
    private fun freshStart() {
        // NounSDK keeps its init state in static fields; without this reset, another init in the
        // same JVM would find it already done.
        for (name in listOf("sInited", "sIsInitializing")) {
            (NounSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        }
        // adInited is read on the NounSDK object, hence setBoolean with NounSDK as the receiver.
        NounSDK::class.java.getDeclaredField("adInited").apply { isAccessible = true }.setBoolean(NounSDK, false)
    }

    /** A later launch after startApp: the splash preloaded by the last one shows over the launcher, then home. */
    private fun laterLaunch(): Activity {
        // Advancing 5 s lets the previous launch's work settle before its home is torn down.
        RewardEnv.advance(5000)
        home?.pause()?.stop()?.destroy()
        freshStart()
        val launch = Intent(app, HostLauncherActivity::class.java).putExtra(HostLauncherActivity.EXTRA_API_HOST, server.url())
        // The splash is added to the launcher's window manager rather than shown as an activity,
        // so the test finds its views through the shadow window manager and recognises it by the
        // ad_skip tag.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(Robolectric.buildActivity(HostLauncherActivity::class.java, launch).setup().get().windowManager)
        RewardEnv.await { windows.views.any { it.findViewWithTag<View>("ad_skip") != null } }
        // Advancing 6 s lets the splash run out and the launcher start the next activity, whose
        // intent is used to build home.
        RewardEnv.advance(6000)
        var next: Intent? = null
        RewardEnv.await { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        home = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
        return home!!.get()
    }

    /** The server's clock at the given hour of a working day. */
    private fun at(hour: Int) = server.setClock(
        Clock.fixed(LocalDateTime.of(2026, 12, 16, hour, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault())
    )

    /** The host's launcher to the home screen: privacy accepted, the splash passed, home shown. */
    private fun startApp(): Activity {
        // The server starts here rather than in setUp, so data edits made earlier in a test are
        // served.
        server.start()
        val launch = Intent(app, HostLauncherActivity::class.java).putExtra(HostLauncherActivity.EXTRA_API_HOST, server.url())
        Robolectric.buildActivity(HostLauncherActivity::class.java, launch).setup()
        var dialog: AlertDialog? = null
        // The first AlertDialog is the privacy prompt; its positive button accepts it and lets the
        // launcher go on to home.
        RewardEnv.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.also { dialog = it } != null }
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var next: Intent? = null
        RewardEnv.await { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        home = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
        return home!!.get()
    }

    /**
     * Polls until a fragment of type T has a showing dialog and returns the last such fragment, so
     * a page shown again is picked over an older instance whose dialog is gone.
     */
    private inline fun <reified T : BaseFragment<*, *>> shown(activity: Activity): T {
        var page: T? = null
        RewardEnv.await {
            page = activity.fragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.dialog?.isShowing == true }
            page != null
        }
        return page!!
    }

    /**
     * Checks without waiting; a fragment that exists but whose dialog is hidden counts as not
     * shown.
     */
    private fun isShown(activity: Activity, type: Class<*>) =
        activity.fragmentManager.fragments.any { type.isInstance(it) && (it as BaseFragment<*, *>).dialog?.isShowing == true }

    private fun <T : View> BaseFragment<*, *>.v(id: Int): T = view!!.findViewById(id)

    private fun submit(page: NormalRealNameFragment, name: String, id: String) {
        page.v<EditText>(R.id.lg_real_name_et_name).setText(name)
        page.v<EditText>(R.id.lg_real_name_et_id).setText(id)
        // Counting the requests first lets the wait tell that a new one went out.
        val before = server.received().size
        page.v<View>(R.id.lg_real_name_submit).performClick()
        // The wait ends once the page is gone, or once at least one new request has arrived and
        // the submit button is enabled again.
        RewardEnv.await { !page.isAdded || server.received().size > before && page.v<View>(R.id.lg_real_name_submit).isEnabled }
    }

    @Test
    fun fromTheStartTheUserIsAskedForARealNameAndOnlyAValidIdPasses() {
        val activity = startApp()
        // The manager comes from the service registry, the same lookup a host would use for G.1.
        val manager = ServiceManager.getInstance().getService(LGRealNameManager::class.java)
        manager.setGlobalRealNameAuthCallback(recorder)
        val page = shown<NormalRealNameFragment>(activity)

        // Three rejected entries follow: an empty name, an 18-digit number with a wrong check
        // character, and a 16-digit number. Each leaves the dialog up and the device unverified.
        submit(page, "", "11010519491231002X")
        assertEquals("请输入正确的真实姓名", ShadowToast.getTextOfLatestToast())
        submit(page, "张三", "110105194912310021")
        assertEquals("身份证号码校验失败", ShadowToast.getTextOfLatestToast())
        submit(page, "张三", "1101051949123100")
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast())
        assertTrue(page.dialog!!.isShowing)
        assertFalse(RealNameSpValues.isDeviceHasDone())

        // A lowercase x check character is accepted just like X.
        submit(page, "张三", "11010519491231002x")
        RewardEnv.await { !page.isAdded }
        assertEquals(listOf("ok"), results)
        // The birth year in this number makes the user an adult, so the stored flags, the AppLog
        // header and the retail event all say adult.
        assertTrue(RealNameSpValues.isDeviceHasDone() && RealNameSpValues.isDeviceIsAdult())
        assertEquals(true, AppLog.getHeader()["is_adult"])
        assertEquals("realname_success_adult", AppLog.getLastParams("ohayoo_sdk_realname_retail").getString("realname_result"))
        val sent = server.received().last { it.path.endsWith("/device/submit") }.query
        // The submit request carries a 32-character lowercase hex token and a non-empty timestamp.
        assertTrue(sent["token"]!!.matches(Regex("[0-9a-f]{32}")) && sent["timestamp"]!!.isNotEmpty())

        // G.1: the host asks again through the registered manager; the device is already verified.
        manager.realNameAuth(activity)
        // The repeated request does not produce a second ok; instead the recorder receives a
        // failure with -5001.
        assertEquals(listOf("ok", "fail -5001"), results)
    }

    @Test
    fun aMinorGetsACountdownFromTheStartAndIsBlockedWhenItEnds() {
        // Two minutes a day, so advancing three minutes later passes the limit.
        data.getJSONObject("anti_addiction").put("daily_minutes", 2)
        val activity = startApp()
        val page = shown<NormalRealNameFragment>(activity)
        // The recent birth year in this number marks the user as a minor.
        submit(page, "李四", "110105201501010017")
        // The answer reaches the client on a worker: wait for the stored time, not just the request.
        RewardEnv.await { ZenvaRioStorage.DeviceStorage.getRemainTime() == 2 }
        // The stored countdown follows a request to the anti-addiction info endpoint.
        assertTrue(server.received().any { it.path.endsWith("/anti_addiction/info") })
        assertTrue(RealNameSpValues.isDeviceHasDone() && !RealNameSpValues.isDeviceIsAdult())
        assertEquals(false, AppLog.getHeader()["is_adult"])
        assertEquals(2, ZenvaRioStorage.DeviceStorage.getRemainTime())
        // No play-time window yet, because time remains.
        assertFalse(isShown(activity, ZenvaRioFragment::class.java))
        // An account's stored time outlives the device's trigger.
        ZenvaRioStorage.AccountStorage.saveInfo(ZenvaRioInfo().apply { accountId = "u1"; remainingTime = 30 })

        // Three minutes exceed the two-minute limit: the window shows and the device's time drops
        // to 0, while the account's saved 30 stays.
        RewardEnv.advance(3 * 60_000L)
        shown<ZenvaRioFragment>(activity)
        assertEquals(0, ZenvaRioStorage.DeviceStorage.getRemainTime())
        assertEquals(30, ZenvaRioStorage.AccountStorage.getRemainTime())
        // inform_cp among AppLog's events records that the block was reported.
        assertTrue(AppLog.getEvents().contains("inform_cp"))
    }

    /** An unverified device shown the link page instead of the ID dialog still gets the countdown and the window. */
    @Test
    fun anUnverifiedDeviceShownTheLinkPageIsStillLimited() {
        // show_link_tips makes the server offer the link page instead of the ID dialog.
        data.getJSONObject("real_name").put("show_link_tips", true)
        data.getJSONObject("anti_addiction").put("daily_minutes", 2)
        val activity = startApp()
        shown<RealNameLinkFragment>(activity)
        // The countdown is set even though no ID was entered.
        RewardEnv.await { ZenvaRioStorage.DeviceStorage.getRemainTime() == 2 }
        RewardEnv.advance(3 * 60_000L)
        shown<ZenvaRioFragment>(activity)
    }

    /** G.2, G.7 on later launches: the ID dialog and the play-time window come over home after the splash, not over the launcher under it. */
    @Test
    fun laterLaunchesShowTheIdDialogAndThePlayTimeWindowOverHome() {
        // The first launch passes the privacy step and preloads the splash that laterLaunch waits
        // for.
        startApp()
        // submit's parameter type makes shown look for the ID dialog over the later launch's home,
        // which is then filled with a minor's details.
        submit(shown(laterLaunch()), "李四", "110105201501010017")
        RewardEnv.await { RealNameSpValues.isDeviceHasDone() }
        // 23:00 is a blocked hour for the minor, so the next launch shows the play-time window
        // over home.
        at(23)
        shown<ZenvaRioFragment>(laterLaunch())
    }

    @Test
    fun playTimeRulesFollowTheServersRecordHoursAndMinutes() {
        // check() runs a fresh DeviceZenvaRio and returns the single verdict its global callback
        // receives; in the cases below, 1 comes with play allowed and 2 with play blocked.
        val verdicts = CopyOnWriteArrayList<Int>()
        fun check(): Int {
            verdicts.clear()
            DeviceZenvaRio().apply { setLGZenvaRioGlobalCallback { verdicts += it } }.onStart()
            RewardEnv.await { verdicts.isNotEmpty() }
            return verdicts.single()
        }
        fun verify(name: String, id: String): String {
            val out = CopyOnWriteArrayList<String>()
            RealNameApi.verifyDeviceRealName(id, name, object : LGRealNameCallback {
                override fun onSuccess() { out += "ok" }
                override fun onFail(code: Int, msg: String) { out += "fail $code" }
            })
            RewardEnv.await { out.isNotEmpty() }
            return out.single()
        }
        startApp()
        // Verification goes straight through RealNameApi with no dialog; the refused ID answers
        // 40002 and does not stop the next, valid ID from passing.
        assertEquals("fail 40002", verify("李四", "110105203001010011"))
        assertEquals("ok", verify("李四", "110105201501010017"))
        assertEquals(1, check())
        at(23)
        // The minor is blocked at 23:00 and at 07:00, and also at 10:00 once the daily allowance
        // is zero minutes.
        assertEquals(2, check())
        at(7)
        assertEquals(2, check())
        at(10)
        data.getJSONObject("anti_addiction").put("daily_minutes", 0)
        assertEquals(2, check())
        // An adult is never limited, at any hour.
        at(23)
        // Verifying an adult replaces the device's minor record, so the night hour no longer
        // blocks.
        assertEquals("ok", verify("王五", "440304199003074510"))
        assertEquals(1, check())

        // An entry can be checked without storing it; the record can be deleted.
        val out = CopyOnWriteArrayList<String>()
        // The validation and the delete run at the same time; the wait needs both the validation
        // answer and the delete toast before the device is checked.
        RealNameApi.validateIdentity("110105200807010031", "赵六", object : LGRealNameCallback {
            override fun onSuccess() { out += "ok" }
            override fun onFail(code: Int, msg: String) { out += "fail $code" }
        })
        RealNameApi.clearRealName()
        RewardEnv.await { out.isNotEmpty() && ShadowToast.getTextOfLatestToast() == "删除成功" }
        // After the delete, the device check reports is_identify_validated as false.
        realname.RealNameDialogs.checkDeviceRealName(object : CheckDeviceRealNameCallback {
            override fun onSuccess(info: CheckDeviceRealNameInfo) { out += "validated ${info.is_identify_validated}" }
            override fun onFail(code: Int, msg: String) { out += "fail $code" }
        })
        RewardEnv.await { out.size == 2 }
        assertEquals(listOf("ok", "validated false"), out)
    }

    @Test
    fun theLinkPageOffersQuickOrManualVerifyAndLeavingAsksToConfirmOnce() {
        data.getJSONObject("real_name").put("show_link_tips", true)
        val activity = startApp()
        RealNameManagerImpl.getInstance().setGlobalRealNameAuthCallback(recorder)
        // link is reassigned each time the page is shown again, because shown returns the latest
        // instance.
        var link = shown<RealNameLinkFragment>(activity)
        assertFalse(isShown(activity, NormalRealNameFragment::class.java))
        assertEquals("检测到您已在平台完成实名认证", link.v<TextView>(R.id.lg_real_name_show_link).text.toString())

        // Leaving asks to confirm; "not exit" comes back, "exit" fails once with -7.
        link.v<View>(R.id.lg_rl_close).performClick()
        // Not exit leads back to a link page that is showing again.
        shown<RealNameRetentionFragment>(activity).v<View>(R.id.lg_real_name_not_exit).performClick()
        link = shown(activity)
        link.v<View>(R.id.lg_rl_close).performClick()
        shown<RealNameRetentionFragment>(activity).v<View>(R.id.lg_real_name_exit).performClick()
        // Advancing lets the posted failure callback run before the results are read.
        RewardEnv.advance(100)
        assertEquals(listOf("fail -7"), results)

        // Manual entry opens the ID dialog; closing it asks to confirm too.
        RealNameLinkFragment.show()
        link = shown(activity)
        // Write switches to the manual ID dialog; exiting from its retention prompt adds a second
        // -7 and closes the link page too.
        link.v<View>(R.id.lg_real_name_write).performClick()
        shown<NormalRealNameFragment>(activity).v<View>(R.id.lg_real_name_close).performClick()
        shown<RealNameRetentionFragment>(activity).v<View>(R.id.lg_real_name_exit).performClick()
        RewardEnv.await { !link.isAdded }

        // Quick verify needs the agreement ticked, then links the platform's record.
        RealNameLinkFragment.show()
        link = shown(activity)
        val before = server.received().size
        link.v<View>(R.id.lg_real_name_link).performClick()
        // Without the agreement ticked, the click only shows this toast.
        assertEquals("请先勾选认证服务协议协议后，再进行快速认证！", ShadowToast.getTextOfLatestToast())
        link.v<CheckBox>(R.id.lg_privacy_checkbox).isChecked = true
        link.v<View>(R.id.lg_real_name_link).performClick()
        RewardEnv.await { !link.isAdded }
        // Exactly one /game/ request follows the click, to the device link endpoint; the recorder
        // then gets ok, and the device is marked done and adult from the platform's record.
        assertEquals("/game/sdk/real_name/device/link", server.received().drop(before).single { it.path.startsWith("/game/") }.path)
        assertEquals(listOf("fail -7", "fail -7", "ok"), results)
        assertTrue(RealNameSpValues.isDeviceHasDone() && RealNameSpValues.isDeviceIsAdult())
    }

    @Test
    fun theAgreementOpensInTheBrowserPageAndTheReminderClosesOnConfirm() {
        data.getJSONObject("real_name").put("show_link_tips", true)
        val activity = startApp()
        val link = shown<RealNameLinkFragment>(activity)
        // The first six characters of this text hold a single clickable span, which opens the
        // agreement in the SDK's browser page.
        val agreement = link.v<TextView>(R.id.lg_real_name_privacy_container)
        (agreement.text as Spanned).getSpans(0, 6, ClickableSpan::class.java).single().onClick(agreement)
        val browser = shown<BrowserNoJsFragment>(activity)
        val web = browser.v<WebView>(R.id.lg_browser_web_view)
        assertEquals("https://portal.example/sdkWeb/distribution/deviceLink", shadowOf(web).lastLoadedUrl)
        // The agreement page loads with JavaScript off, and the link dialog is hidden while the
        // page is open.
        assertFalse(web.settings.javaScriptEnabled)
        assertFalse(link.dialog!!.isShowing)
        browser.v<View>(R.id.lg_browser_back).performClick()
        // Back closes the browser page and shows the link dialog again.
        RewardEnv.await { link.dialog!!.isShowing && !browser.isAdded }

        val closed = AtomicBoolean()
        // The lambda is the callback that runs when the reminder is confirmed.
        RealNameReminderFragment.show("未成年人每日游戏时间受限") { closed.set(true) }
        val reminder = shown<RealNameReminderFragment>(activity)
        assertEquals("未成年人每日游戏时间受限", reminder.v<TextView>(R.id.lg_real_name_reminder_tv_content).text.toString())
        reminder.v<View>(R.id.lg_real_name_reminder_confirm).performClick()
        RewardEnv.await { !reminder.isAdded }
        assertTrue(closed.get())
    }
}
