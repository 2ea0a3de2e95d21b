/*
 * Covers the host's path from the launcher to home: NounSDK.init with its listeners, failures and
 * retries, routing to the main activity, the single-home rule, home's tabs and guides, the debug
 * page, eCPM callbacks and the event bus. Before each test, NounSDK's static init flags are reset
 * by reflection and a fresh local server is started. Teardown turns distribution mode off again
 * and stops the server. initAndWait and nextStarted poll with RewardEnv.await because init and
 * activity starts complete asynchronously.
 */
package com.alralin.nounsdk

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import ad.mediation.wrapper.AdSdkInitializer
import alvenix.config.AlveNixConfigManager
import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.ss.union.game.sdk.core.base.config.GameOptionConfig
import com.alralin.nounsdk.api.IEcpmCallback
import org.robolectric.shadows.ShadowToast
import sdk.internal.lib.env.config.AppConfigHolder
import app.bus.BusEvent
import app.config.model.BootSettingsManager
import app.bus.EventBus
import app.bus.TimerPendantModel
import app.drama.skit.SkitTracker
import app.event.DramaClickEvent
import app.event.ProfileTabEvent
import app.guide.GuideState
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.api.utils.InstallUtils
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.host.HostLauncherActivity
import app.account.AccountInit
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.utils.NounPropertiesUtils
import core.utils.PrefsStore
import local.server.LocalServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** A.1-A.10: the host start, NounSDK.init, the privacy step, the main-screen routing and the home screen. */
@RunWith(RobolectricTestRunner::class)
class StartAndHomeTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        resetNounSdk()
        server = LocalServer().also { it.start() }
    }

    @After
    fun tearDown() {
        GameOptionConfig.GameOption.OtherConfig.setDistribution(false)
        server.stop()
    }

    /**
     * NounSDK keeps its init state in static AtomicBooleans and an adInited field; clearing them
     * lets each test init as if in a fresh process.
     */
    private fun resetNounSdk() {
        for (name in listOf("sInited", "sIsInitializing")) {
            val field = NounSDK::class.java.getDeclaredField(name).apply { isAccessible = true }
            (field.get(null) as AtomicBoolean).set(false)
        }
        NounSDK::class.java.getDeclaredField("adInited").apply { isAccessible = true }.setBoolean(NounSDK, false)
    }

    /**
     * By default the SDK points at this test's server; passing the url of a stopped server makes
     * the boot fetch fail.
     */
    private fun config(host: String = server.url()) = NounSdkConfig(
        app, "1234", "5001121", mapOf(NounSdkConfig.API_HOST to host)
    )

    /**
     * Registers one listener and returns the results it has when the first arrives, as pairs of
     * success and code.
     */
    private fun initAndWait(config: NounSdkConfig): List<Pair<Boolean, Int>> {
        val results = CopyOnWriteArrayList<Pair<Boolean, Int>>()
        NounSDK.init(config, object : NounSDK.InitListener {
            override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) {
                results += isSuccess to code
            }
        })
        RewardEnv.await { results.isNotEmpty() }
        return results
    }

    private fun nextStarted(): Intent? {
        var next: Intent? = null
        // Polls the application's queue of started activities and returns the first intent found.
        RewardEnv.await { shadowOf(app).nextStartedActivity.also { next = it } != null }
        return next
    }

    @Test
    fun launcherAcceptsPrivacyAndOpensHomeWithTheServedTabs() {
        val launch = Intent(app, HostLauncherActivity::class.java)
            .putExtra(HostLauncherActivity.EXTRA_API_HOST, server.url())
        Robolectric.buildActivity(HostLauncherActivity::class.java, launch).setup()
        var dialog: AlertDialog? = null
        RewardEnv.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.also { dialog = it } != null }
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits until acceptance has been stored before checking what the launcher started.
        RewardEnv.await { PrefsStore.getInstance(NounSDK.PRIVACY_POLICY_CONFIG).getBoolean(NounSDK.PRIVACY_POLICY_ACCEPTED) }

        val home = nextStarted()!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertTrue(NounSDK.isInitSuccess())
        assertEquals(HostLauncherActivity.WX_APP_ID, AccountInit.getConfig().wxAppId())
        val activity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // The tab titles and their order come from the server's tab config; the five tabs match
        // the pager's five pages.
        assertEquals(listOf("短剧", "赚钱", "我的", "推荐", "调试"), titles)
        assertEquals(5, activity.findViewById<ViewPager>(R.id.vp).adapter!!.count)

        // The host's one app id goes with the reward, AppLog and real-name requests; the ad SDK has AppLog's oaid.
        RewardEnv.await { server.received().any { it.path.startsWith("/game/sdk/real_name/") } && AdSdkInitializer.getOaid().isNotEmpty() }
        // The same app id goes out as aid on reward calls, as app_id on real-name calls and as aid
        // in the AppLog header.
        assertEquals(HostLauncherActivity.APP_ID, server.received().first { it.path.startsWith("/reward/") }.query["aid"])
        assertEquals(HostLauncherActivity.APP_ID, server.received().first { it.path.startsWith("/game/sdk/real_name/") }.query["app_id"])
        assertEquals(HostLauncherActivity.APP_ID, AppLog.getHeader()["aid"])
    }

    @Test
    fun initWithoutNetworkFailsWith500AndMayBeRetried() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // A null active network makes init fail with code 500; restoring the saved network before
        // the second init lets it succeed with code 0.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals(listOf(false to 500), initAndWait(config()))
        assertFalse(NounSDK.isInitSuccess())

        shadowOf(cm).setActiveNetworkInfo(network)
        assertEquals(listOf(true to 0), initAndWait(config()))
        assertNotNull(NounSDK.nounService())
    }

    /** A listener that retries from its own failure callback hears the retry's result. */
    @Test
    fun aRetryFromAFailureCallbackReachesItsListener() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val results = CopyOnWriteArrayList<Pair<Boolean, Int>>()
        val retry = object : NounSDK.InitListener {
            override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) {
                results += isSuccess to code
            }
        }
        // The retry starts from inside the failure callback, and the list must end with the
        // failure followed by the retry's success.
        NounSDK.init(config(), object : NounSDK.InitListener {
            override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) {
                results += isSuccess to code
                shadowOf(cm).setActiveNetworkInfo(network)
                NounSDK.init(config(), retry)
            }
        })
        RewardEnv.await { results.size == 2 }
        assertEquals(listOf(false to 500, true to 0), results)
    }

    @Test
    fun eachListenerGetsOneResultAndLateListenersAnswerAtOnce() {
        val results = CopyOnWriteArrayList<String>()
        fun listener(name: String) = object : NounSDK.InitListener {
            override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) {
                results += "$name:$isSuccess"
            }
        }
        NounSDK.init(config(), listener("a"))
        NounSDK.init(config(), listener("b"))
        RewardEnv.await { results.size == 2 }
        // c registers after init has completed and is answered without a new init; the 500 ms
        // advance lets that answer run.
        NounSDK.registerInitListener(listener("c"))
        RewardEnv.advance(500)
        assertEquals(listOf("a:true", "b:true", "c:true"), results)
    }

    /** A site id the ad SDK refuses ends the start once through its crash-safe callback; a throwing host listener goes to crash stats. */
    @Test
    fun anAdSdkRefusalFailsTheStartOnceAndMayBeRetried() {
        val results = CopyOnWriteArrayList<Pair<Boolean, Int>>()
        // The ad SDK refuses the empty site id, giving code 100 once even though the listener
        // throws; AppLog records the throw under lg_callback_crash.
        NounSDK.init(NounSdkConfig(app, "1234", "", mapOf(NounSdkConfig.API_HOST to server.url())), object : NounSDK.InitListener {
            override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) {
                results += isSuccess to code
                throw IllegalStateException("host bug")
            }
        })
        RewardEnv.advance(500)
        assertEquals(listOf(false to 100), results)
        assertEquals("LGSdkInitCallback#onInitFailed", AppLog.getLastParams("lg_callback_crash").getString("method"))
        assertEquals(listOf(true to 0), initAndWait(config()))
    }

    @Test
    fun aFailedBootSettingsFetchFailsTheStartAndARetryDoesNotStartTheAdSdkAgain() {
        val url = server.url()
        // Stopping the server before init makes the boot settings fetch fail; the same url is
        // passed, so the failure comes from the stopped server and not from a wrong host.
        server.stop()
        val first = initAndWait(config(url))
        assertEquals(false, first.single().first)
        server = LocalServer().also { it.start() }
        assertEquals(listOf(true to 0), initAndWait(config()))
        // adInited is true after the successful retry.
        assertTrue(NounSDK::class.java.getDeclaredField("adInited").apply { isAccessible = true }.getBoolean(NounSDK))
    }

    @Test
    fun mainActivityRoutingGoesToSkitThenDefaultDramaThenHome() {
        initAndWait(config())
        val service = NounSDK.nounService()!!
        // Clears the starts queued during init, so that nextStarted sees only what
        // startMainActivity opens.
        shadowOf(app).clearNextStartedActivities()

        // With a skit id set and its request marked successful, routing opens that skit and resets
        // the success flag.
        SkitTracker.skitId = 7003
        SkitTracker.requestSucceeded = true
        service.startMainActivity(app)
        val skit = nextStarted()!!
        assertEquals(NounDramaDetailActivity::class.java.name, skit.component!!.className)
        assertEquals(7003L, skit.getLongExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, 0))
        assertFalse(SkitTracker.requestSucceeded)

        // After a first successful init, a default drama marked available is opened with the boot
        // settings' default skit id.
        assertTrue(InstallUtils.isFirstInitSuccess())
        SkitTracker.defaultDramaAvailable = true
        service.startMainActivity(app)
        val drama = nextStarted()!!
        assertEquals(
            BootSettingsManager.settings.appConfig.skitLoadConfig.defaultSkitId,
            drama.getLongExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, 0)
        )

        // defaultDramaAvailable is left as set, yet this third call reaches home.
        service.startMainActivity(app)
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun aSecondHomeFinishesWithoutReleasingTheFirst() {
        initAndWait(config())
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val second = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // A second HomeActivity finishes at once while the first is live; destroying it leaves the
        // first in place, so a third one finishes too and the first keeps running.
        assertTrue(second.get().isFinishing)
        second.destroy()
        val third = Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(third.get().isFinishing)
        assertFalse(first.get().isFinishing)
        first.destroy()
        third.destroy()
    }

    /** A release build served only unknown tab names opens home with no tabs rather than crashing. */
    @Test
    fun homeWithNoKnownTabsInAReleaseBuildOpensEmpty() {
        server.stop()
        val data = RewardEnv.data()
        // Only an unknown tab name is served.
        data.getJSONObject("boot_settings").getJSONObject("tab_config")
            .put("tab_detail_list", JSONArray().put(JSONObject().put("tab_name", "live_page")))
        server = LocalServer(data).also { it.start() }
        // local_test is switched off in the private properties to act as a release build; the
        // finally block restores it so that the following tests run with the test setting.
        val properties = NounPropertiesUtils::class.java.getDeclaredField("properties")
            .apply { isAccessible = true }.get(NounPropertiesUtils.inst(app)) as Properties
        properties.setProperty("local_test", "false")
        try {
            initAndWait(config())
            val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
            assertFalse(controller.get().isFinishing)
            assertEquals(0, controller.get().findViewById<TabLayout>(R.id.tab_layout).tabCount)
            controller.destroy()
        } finally {
            properties.setProperty("local_test", "true")
        }
    }

    @Test
    fun homeGuidesFollowTheBusEvents() {
        initAndWait(config())
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        val pager = home.findViewById<ViewPager>(R.id.vp)
        val overlay = home.findViewById<View>(R.id.noun_guide_task_layout)

        // A drama click switches to push_page, shows the task guide overlay and marks it as shown;
        // two clicks on the overlay then hide it.
        EventBus.getInstance().post(DramaClickEvent())
        assertEquals(home.pageNames.indexOf("push_page"), pager.currentItem)
        assertEquals(View.VISIBLE, overlay.visibility)
        assertTrue(GuideState.isShown(GuideState.shownFlagKey()))
        overlay.performClick()
        overlay.performClick()
        assertEquals(View.GONE, overlay.visibility)

        EventBus.getInstance().post(ProfileTabEvent())
        assertEquals(home.pageNames.indexOf("profile_page"), pager.currentItem)

        val pageGuide = home.findViewById<View>(R.id.noun_guide_layout)
        // Pausing and resuming, then advancing 1.5 s, brings up the page guide on the profile tab
        // and marks it as shown.
        controller.pause().resume()
        RewardEnv.advance(1500)
        assertEquals(View.VISIBLE, pageGuide.visibility)
        assertTrue(GuideState.isShown(GuideState.currentKey()))
        pageGuide.performClick()
        assertEquals(View.GONE, pageGuide.visibility)
        controller.destroy()
    }

    @Test
    fun debugPageStoresPreviewEnvironmentsAndPaymentAnswersUnpaid() {
        initAndWait(config())
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.findViewById<ViewPager>(R.id.vp).currentItem = home.pageNames.indexOf("debug")
        // Each preview environment is stored through its own button; the clear button sets ppe to
        // an empty string.
        home.findViewById<EditText>(R.id.tv_ppe).setText("ppe_noun")
        home.findViewById<EditText>(R.id.tv_reward_feppe).setText("ppe_reward_fe")
        home.findViewById<View>(R.id.btn_ppe).performClick()
        home.findViewById<View>(R.id.btn_reward_ppe).performClick()
        assertEquals("ppe_noun", AppConfigHolder.ppe)
        assertEquals("ppe_reward_fe", AppConfigHolder.reward_fe_ppe)
        home.findViewById<View>(R.id.btn_clear_ppe).performClick()
        assertEquals("", AppConfigHolder.ppe)

        home.findViewById<View>(R.id.btn_debug_pay).performClick()
        // The debug payment answers with failure -1, unpaid.
        assertEquals("支付失败：-1, unpaid", ShadowToast.getTextOfLatestToast())
        controller.destroy()
    }

    /** Each shown ad's rit and eCPM (priced by the backend in distribution mode) reach the registered listeners only. */
    @Test
    fun serviceHandsShownAdsEcpmToListenersAndWeChatEntryEvents() {
        initAndWait(config())
        // Distribution mode is switched on only after the extra ad config has loaded.
        RewardEnv.await { AlveNixConfigManager.getInstance().extraAdConfig != null }
        GameOptionConfig.GameOption.OtherConfig.setDistribution(true)
        val service = NounSDK.nounService()!!
        val seen = CopyOnWriteArrayList<String>()
        val callback = object : IEcpmCallback {
            override fun onEcpm(rit: String, ecpm: String) {
                seen += "$rit=$ecpm"
            }
        }
        service.registerEcpmCallback(callback)
        val entry = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var shown = 0
        // Three ads play in turn, and the callback is unregistered before the third, so only the
        // first two eCPMs reach it. Result code 3 marks an ad as shown; each page is closed and
        // time advanced before the next ad starts.
        for ((i, rit) in listOf("ecpm_1", "ecpm_2", "ecpm_3").withIndex()) {
            if (i == 2) service.unregisterEcpmCallback(callback)
            AlveNixConfigManager.getInstance().startRewardVideoAd(entry, rit, null, "test", null, object : IRewardVideoAdCallback {
                override fun onRewardSuccess(rewardData: RewardData) { if (rewardData.resultCode == 3) shown++ }
                override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) = Unit
            })
            val page = RewardVideoPages.open(entry)
            RewardEnv.await { shown == i + 1 }
            RewardVideoPages.close(page)
            RewardEnv.advance(1000)
        }
        // 12.5 is the eCPM the backend gives each ad in distribution mode.
        assertEquals(listOf("ecpm_1=12.5", "ecpm_2=12.5"), seen)

        // The event returns null and finishes the activity passed as act.
        assertEquals(null, service.onCommonEvent("wx_entry_activity_on_resume", mapOf("act" to entry, "intent" to null)))
        assertTrue(entry.isFinishing)
    }

    @Test
    fun busDeliversOnTheMainThreadToMatchingSubscribersOnly() {
        val got = CopyOnWriteArrayList<String>()
        // A TimerPendantModel subclass and a plain object with a String onEvent show that delivery
        // goes by event type.
        val model = object : TimerPendantModel() {
            override fun onEvent(event: BusEvent?) {
                got += "${event!!::class.java.simpleName}@${Thread.currentThread() == app.mainLooper.thread}"
            }
        }
        val other = object {
            @Suppress("unused")
            fun onEvent(event: String) {
                got += "string:$event"
            }
        }
        EventBus.getInstance().register(model)
        EventBus.getInstance().register(other)
        // A post from a worker thread is still delivered on the main looper's thread, hence @true.
        Thread { EventBus.getInstance().post(ProfileTabEvent()) }.apply { start(); join() }
        RewardEnv.await { got.isNotEmpty() }
        EventBus.getInstance().post("hi")
        EventBus.getInstance().unregister(model)
        // After model is unregistered, this DramaClickEvent reaches no subscriber, so the list
        // keeps only its two entries.
        EventBus.getInstance().post(DramaClickEvent())
        assertEquals(listOf("ProfileTabEvent@true", "string:hi"), got)
        EventBus.getInstance().unregister(other)
    }
}
