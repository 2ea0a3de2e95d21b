package app.drama

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.model.BootSettingsManager
import app.config.model.LocalSettings
import app.config.model.NounAbSettingsEntity
import app.config.model.NounSettings
import app.drama.api.DramaDetailPresenter
import app.drama.api.SkitRepository
import app.drama.api.UnlockCallback
import app.popup.RewardDialog
import app.thread.BaseTask
import app.thread.TaskDispatcher
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.InstallUtils
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.detail.widget.UnlockToastView
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.host.HostLauncherActivity
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDetail
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDialogActivity
import drama.cache.DramaHistoryCache
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import local.server.LocalServer
import org.json.JSONObject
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
import sdk.internal.app.base.widget.model.PendantInfo
import testsupport.RewardEnv
import testsupport.RewardVideoPages
import testsupport.SdkStart

/** D.1-D.6, D.8-D.10: from the start, home, a drama from the 短剧 list, its locked episode unlocked through the dialog and the ad; the branches and rules. */
@RunWith(RobolectricTestRunner::class)
class DramaUnlockTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    private var home: ActivityController<HomeActivity>? = null
    private var detail: ActivityController<NounDramaDetailActivity>? = null

    @Before fun setUp() {
        ApiContext.setContext(app)
        DramaUnlock.adRit = null
        DramaUnlock.cachedTaskKey = null
        DramaUnlock.expressAdId = null
        DramaHistoryCache.setInitialized(false)
        LocalSettings.personalSwitchEnabled = true
    }

    @After fun tearDown() {
        detail?.pause()?.stop()?.destroy()
        home?.pause()?.stop()?.destroy()
        server.stop()
        NounSettings.SettingsFetchCallback().onSuccess(JSONObject().put("data", JSONObject()))
        BootSettingsManager.apiConfig = NounAbSettingsEntity()
        LocalSettings.personalSwitchEnabled = true
    }

    private fun nextStarted(): Intent {
        var next: Intent? = null
        RewardEnv.await { RewardEnv.advance(500); shadowOf(app).nextStartedActivity.also { next = it } != null }
        return next!!
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Episodes 1-2 are free; near the end of episode 2 the unlock ad is preloaded; episode 3 is
     * locked: the unlock dialog's button plays the ad, the claim records episodes 3-4 on the server,
     * the detail screen shows them unlocked with the top toast and plays on with the money tip.
     */
    @Test fun fromTheStartALockedEpisodeIsUnlockedThroughTheDialogAndTheAd() {
        for (name in listOf("sInited", "sIsInitializing")) {
            (NounSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        }
        // A device whose SDK has started before: the start goes home, with no boot deep-link skit.
        ApiContext.setContext(app)
        repeat(2) { InstallUtils.onInitSuccess() }
        val data = RewardEnv.data()
        data.getJSONObject("app_init_config").put("player_moneytips_config", JSONObject().put("player_moneytips_show", true))
        data.getJSONObject("app_init_config").remove("page_pendants") // no timer pendant: its gift dialog would open
        data.getJSONObject("task_details").getJSONObject("unlock_video").getJSONObject("server_extra")
            .getJSONArray("reward_list").getJSONObject(0).put("amount", 260)
        data.getJSONObject("ab_params").getJSONObject("sp_api")
            .put("reward_ad_preload_config", JSONObject().put("unlock_enable", true))
        server = LocalServer(data).also { it.start() }
        Robolectric.buildActivity(HostLauncherActivity::class.java,
            Intent(app, HostLauncherActivity::class.java).putExtra(HostLauncherActivity.EXTRA_API_HOST, server.url())).setup()
        var dialog: AlertDialog? = null
        RewardEnv.await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.also { dialog = it } != null }
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        home = Robolectric.buildActivity(HomeActivity::class.java, nextStarted()).setup()
        val list = home!!.get().supportFragmentManager.fragments.filterIsInstance<DPSdk.DramaListFragment>().first().view as ViewGroup
        assertEquals("短剧  共25集", (list.getChildAt(1) as TextView).text.toString())
        list.getChildAt(1).performClick()

        val started = nextStarted()
        assertEquals(7001L, started.getLongExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, 0))
        assertEquals("home_page", started.getStringExtra(NounDramaDetailActivity.EXTRA_ENTER_FROM))
        RewardEnv.await { NounSettings.settings.playerMoneyTipsConfig.playerMoneyTipsShow }
        detail = Robolectric.buildActivity(NounDramaDetailActivity::class.java, started).setup()
        val screen = detail!!.get()
        RewardEnv.await { text(screen, R.id.noun_tv_unlock_state) == "已解锁2集" }
        // Episodes 1 and 2 play; at the end of episode 2 the preload schema fetches the unlock detail (D.2).
        val dialogIntent = nextStarted()
        assertEquals(DramaUnlockDialogActivity::class.java.name, dialogIntent.component!!.className)
        assertEquals(2, dialogIntent.getIntExtra("dramaCount", 0))
        RewardEnv.await { server.received().count { it.path == "/reward/customer/tasks/detail" } == 2 }
        val unlockDialog = Robolectric.buildActivity(DramaUnlockDialogActivity::class.java, dialogIntent).setup().get()
        assertEquals("解锁短剧+额外惊喜奖励", text(unlockDialog, R.id.alralin_dialog_title))
        unlockDialog.findViewById<View>(R.id.alralin_dialog_btn).performClick()
        val page = RewardVideoPages.open(unlockDialog)
        RewardEnv.advance(6000)
        RewardVideoPages.close(page)
        RewardEnv.await { text(screen, R.id.noun_tv_unlock_state) == "已解锁4集" }

        val claim = server.received().single { it.path == "/reward/customer/v1/task/done/" }.body
        assertEquals("unlock_video", claim.getString("task_key"))
        assertEquals("[3,4]", claim.getJSONObject("ad_info").getJSONObject("skit_info").getJSONArray("skit_video_id_list").toString())
        assertTrue(unlockDialog.isFinishing)
        // The unlock's own reward (260 coins) is paid and shown in words, with the balance after it.
        val reward = ShadowDialog.getShownDialogs().single { it is RewardDialog && it.isShowing }
        val lines = reward.findViewById<ViewGroup>(R.id.alralin_reward_list)
        assertEquals(listOf("解锁2集", "260金币"), (0 until lines.childCount).map { (lines.getChildAt(it) as TextView).text.toString() })
        assertEquals("当前金币260，余额0.00元", reward.findViewById<TextView>(R.id.alralin_reward_balance).text.toString())
        assertEquals("解锁成功", text(screen, R.id.noun_tv_unlock))
        assertFalse(screen.presenter.isEpisodeLocked(4))
        assertTrue(screen.presenter.isEpisodeLocked(5))
        RewardEnv.advance(1000)
        assertEquals("第3集", text(screen, R.id.noun_tv_drama_episode))
        assertEquals("再看1集可得礼包", text(screen, R.id.title))
        assertEquals(listOf("drama_unlock_start", "drama_unlock_end"),
            AppLog.getEvents().filter { it.startsWith("drama_unlock") }.takeLast(2))
        // D.8: the watch history holds the drama at the episode played last.
        assertEquals(3, DramaHistoryCache.getRecentHistory(1).single { it.id == 7001L }.index)
    }

    private fun start(data: JSONObject) {
        server = LocalServer(data).also { it.start() }
        SdkStart.init(server)
    }

    private fun until(done: () -> Boolean) = RewardEnv.await { RewardEnv.advance(1000); done() }

    /**
     * Auto unlock on: near the end of episode 2 the tip shows and episode 3 unlocks with the ad
     * alone; the tip at the end of episode 4 is cancelled, so episode 5 asks through the dialog,
     * whose close fails with 73003 and leaves the retry, which asks again.
     */
    @Test fun autoUnlockWithoutTheDialogThenCancelCloseAndRetry() {
        val data = RewardEnv.data()
        data.getJSONObject("app_init_config").put("unlock_config", JSONObject().put("auto_unlock_enable", true))
        data.getJSONObject("app_init_config").remove("page_pendants")
        start(data)
        RewardEnv.await { NounSettings.settings.unlockConfig.enable }
        detail = Robolectric.buildActivity(NounDramaDetailActivity::class.java,
            Intent(app, NounDramaDetailActivity::class.java).putExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, 7002L)).setup()
        val screen = detail!!.get()
        RewardEnv.await { text(screen, R.id.noun_tv_unlock_state) == "已解锁2集" }
        until { text(screen, R.id.noun_tv_detail_top_hint) == "即将自动解锁下一集 " }
        assertEquals("第2集", text(screen, R.id.noun_tv_drama_episode))
        assertTrue("unlock_tips_show" in AppLog.getEvents())
        until { shadowOf(app).peekNextStartedActivity() != null }
        val page = RewardVideoPages.open(screen)
        assertNull(shadowOf(app).nextStartedActivity)
        RewardEnv.advance(6000)
        RewardVideoPages.close(page)
        RewardEnv.await { text(screen, R.id.noun_tv_unlock_state) == "已解锁4集" }
        assertEquals("[3,4]", server.received().last { it.path == "/reward/customer/v1/task/done/" }.body
            .getJSONObject("ad_info").getJSONObject("skit_info").getJSONArray("skit_video_id_list").toString())

        val hint = screen.findViewById<TextView>(R.id.noun_tv_detail_top_hint)
        hint.text = ""
        until { text(screen, R.id.noun_tv_drama_episode) == "第4集" && hint.text.isNotEmpty() }
        screen.findViewById<View>(R.id.noun_tv_detail_top_cancel).performClick()
        assertFalse(LocalSettings.personalSwitchEnabled)
        val dialogIntent = nextStarted()
        assertEquals(DramaUnlockDialogActivity::class.java.name, dialogIntent.component!!.className)
        val dialog = Robolectric.buildActivity(DramaUnlockDialogActivity::class.java, dialogIntent).setup().get()
        dialog.findViewById<View>(R.id.alralin_dialog_close).performClick()
        RewardEnv.await { screen.findViewById<View>(R.id.noun_tv_empty).visibility == View.VISIBLE }
        assertTrue(dialog.isFinishing)
        assertEquals(73003, AppLog.getLastParams("drama_unlock_end").getInt("code"))
        screen.findViewById<View>(R.id.noun_tv_empty).performClick()
        val again = nextStarted()
        assertEquals(DramaUnlockDialogActivity::class.java.name, again.component!!.className)
        assertEquals(2, again.getIntExtra("dramaCount", 0))
    }

    /**
     * Lock rule: free episodes, then those unlocked on the server. Unlock index: no lower than the
     * free count, raised to the history, aligned to the unlock step. History: newest first, older
     * records ignored, a merge stops at a bad id. Toasts: one waits while one shows, a newer one
     * replaces it, none needs a window. Task detail without ab_params or rits; an unknown task 90002;
     * the auto ad with no extra and no rit fails.
     */
    @Test fun lockRuleUnlockIndexHistoryToastsAndTaskDetail() {
        val data = RewardEnv.data()
        start(data)
        val drama = DPDrama().apply { id = 7003; total = 35 }
        val presenter = DramaDetailPresenter(null)
        assertTrue(presenter.isEpisodeLocked(1))
        presenter.updateDrama(drama)
        assertEquals(listOf(false, true), listOf(presenter.isEpisodeLocked(2), presenter.isEpisodeLocked(3)))
        val unlocked = CopyOnWriteArrayList<Int>()
        for (ep in 3..5) SkitRepository.unlockEpisode(7003, ep, object : UnlockCallback {
            override fun onSuccess(extra: JSONObject?) { unlocked += extra!!.getInt("unlocked") }
            override fun onFail(code: Int, msg: String) { unlocked += -code }
        })
        RewardEnv.await { unlocked.size == 3 }
        presenter.loadDrama(drama)
        RewardEnv.await { presenter.getCurrentIndex() == 5 }
        assertEquals(listOf(false, true), listOf(presenter.isEpisodeLocked(5), presenter.isEpisodeLocked(6)))

        DramaHistoryCache.LoadHistoryTask().run()
        fun d(id: Long, index: Int, time: Long) = DPDrama().apply { this.id = id; this.index = index; actionTime = time }
        assertEquals(2, DramaHistoryCache.resolveIndex(d(9001, 0, 0), 2, 2))
        DramaHistoryCache.recordHistory(d(9001, 5, 1))
        assertEquals(6, DramaHistoryCache.resolveIndex(d(9001, 0, 0), 2, 2))
        DramaHistoryCache.setUnlockIndex(9001, 1)
        assertEquals(5, DramaHistoryCache.resolveIndex(d(9001, 0, 0), 3, 2))
        DramaHistoryCache.recordHistory(d(9002, 1, 2))
        DramaHistoryCache.recordHistory(d(9001, 6, 3))
        DramaHistoryCache.recordHistory(d(9002, 9, 0))
        DramaHistoryCache.mergeHistory(listOf(d(9003, 1, 5), d(0, 1, 6), d(9004, 1, 7)))
        assertEquals(listOf("9003:1", "9001:6", "9002:1"), DramaHistoryCache.getAllHistory().map { "${it.id}:${it.index}" })
        assertEquals(2, DramaHistoryCache.getRecentHistory(2).size)

        val toast = UnlockToastView(app)
        toast.show(PendantInfo.AutoCountDownAd(5))
        assertEquals("即将自动解锁下一集 ", toast.findViewById<TextView>(R.id.noun_tv_detail_top_hint).text.toString())
        toast.show(PendantInfo.Unlocked)
        toast.show(PendantInfo.Free)
        RewardEnv.advance(300)
        assertEquals("会员免费解锁", toast.findViewById<TextView>(R.id.noun_tv_unlock).text.toString())
        RewardEnv.advance(2500)
        toast.show(PendantInfo.Consume(3))
        assertEquals("看点-3", toast.findViewById<TextView>(R.id.noun_tv_unlock).text.toString())

        data.remove("ab_params")
        data.getJSONObject("task_details").getJSONObject("unlock_video").remove("task_play_conf")
        val details = CopyOnWriteArrayList<Any>()
        for (key in listOf("unlock_video", "no_such_task")) DramaTaskLoader.submitTask(key, object : DramaDetailCallback {
            override fun onDetailLoaded(model: DramaUnlockDetail) { details += model }
            override fun onDetailFailed(code: Int, msg: String) { details += code }
        })
        RewardEnv.await { details.size == 2 }
        val model = details.filterIsInstance<DramaUnlockDetail>().single()
        assertEquals(listOf("", "", 0, false, "exp", 300), listOf(model.rit, model.expressRit, model.rewardCountdown,
            model.isStyleV2, model.rewardList.single().rewardType, model.rewardList.single().rewardAmount))
        assertTrue(90002 in details)

        val results = CopyOnWriteArrayList<String>()
        DramaUnlock.startUnlock(Robolectric.buildActivity(Activity::class.java).setup().get(),
            "intent://get_reward?task_key=unlock_video&unlock_count=2&auto_ad=1&auto_ad_title=%25d集待解锁", object : IGoRewardCallback() {
                override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) { results += "success" }
                override fun onFail(code: Int, msg: String?) { results += "fail $code" }
            })
        RewardEnv.await { results.isNotEmpty() }
        // The ad fails to load: the preview toast and one failure, 80000.
        RewardEnv.advance(100)
        assertEquals(listOf("fail 80000"), results)
        assertEquals("2集待解锁", shadowOf(app).shownToasts.mapNotNull { it.view }.last().findViewById<TextView>(R.id.alralin_unlock_preview_tv_title).text.toString())
        assertEquals(80000, AppLog.getLastParams("drama_unlock_end").getInt("code"))
    }

    /** An unlock count or auto_ad that is no number counts as 0: the unlock dialog opens for no episodes. */
    @Test fun aNonNumericCountOpensTheDialogForNoEpisodes() {
        start(RewardEnv.data())
        DramaUnlock.startUnlock(Robolectric.buildActivity(Activity::class.java).setup().get(),
            "intent://get_reward?task_key=unlock_video&unlock_count=two&auto_ad=yes", object : IGoRewardCallback() {})
        val dialogIntent = nextStarted()
        assertEquals(DramaUnlockDialogActivity::class.java.name, dialogIntent.component!!.className)
        assertEquals(0, dialogIntent.getIntExtra("dramaCount", -1))
    }

    /** With the server out of reach, the detail screen's skit info query ends in its error view, and an episode unlock fails. */
    @Test fun skitCallsFailWhenTheServerCannotBeReached() {
        start(RewardEnv.data())
        server.stop()
        detail = Robolectric.buildActivity(NounDramaDetailActivity::class.java,
            Intent(app, NounDramaDetailActivity::class.java).putExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, 7002L)).setup()
        RewardEnv.await { detail!!.get().findViewById<View>(R.id.noun_tv_empty).visibility == View.VISIBLE }
        val failed = CopyOnWriteArrayList<Int>()
        SkitRepository.unlockEpisode(7002, 3, object : UnlockCallback {
            override fun onSuccess(extra: JSONObject?) { failed += 0 }
            override fun onFail(code: Int, msg: String) { failed += code }
        })
        RewardEnv.await { failed.isNotEmpty() }
        assertEquals(listOf(-1), failed)
    }

    /**
     * D.8: a record keeps its time across a restart, so an older remote record does not replace
     * it. Saves that run while the history loads on its task thread neither fail nor lose records
     * or unlock indexes.
     */
    @Test fun historyKeepsRecordTimesAcrossARestartAndHoldsAcrossThreads() {
        server = LocalServer(RewardEnv.data())
        fun d(id: Long, index: Int, time: Long) = DPDrama().apply { this.id = id; this.index = index; actionTime = time }
        DramaHistoryCache.LoadHistoryTask().run()
        DramaHistoryCache.recordHistory(d(9102, 1, 2))
        DramaHistoryCache.recordHistory(d(9101, 6, 3))
        DramaHistoryCache.SaveHistoryTask().run()
        DramaHistoryCache.LoadHistoryTask().run()
        DramaHistoryCache.mergeHistory(listOf(d(9101, 2, 1)))
        assertEquals(listOf("9101:6", "9102:1"), DramaHistoryCache.getAllHistory().map { "${it.id}:${it.index}" })

        // Loads on the task thread, as the detail screen starts them, while the history is saved.
        for (i in 1..200) {
            DramaHistoryCache.recordHistory(d(9200L + i, i, 10L + i))
            DramaHistoryCache.setUnlockIndex(9200L + i, i)
        }
        DramaHistoryCache.SaveHistoryTask().run()
        DramaHistoryCache.SaveUnlockTask().run()
        repeat(200) { DramaHistoryCache.loadAsync() }
        val loaded = CountDownLatch(1)
        TaskDispatcher.getInstance().execute(object : BaseTask() { override fun run() = loaded.countDown() })
        while (loaded.count > 0) {
            DramaHistoryCache.SaveHistoryTask().run()
            DramaHistoryCache.SaveUnlockTask().run()
        }
        assertEquals(202, DramaHistoryCache.getAllHistory().size)
    }
}
