package app.drama

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.model.BootSettingsManager
import app.config.model.NounAbSettingsEntity
import app.config.model.NounSettings
import app.popup.RewardDialog
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.InstallUtils
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.host.HostLauncherActivity
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDialogActivity
import drama.cache.DramaHistoryCache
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
import testsupport.RewardEnv
import java.util.concurrent.atomic.AtomicBoolean

/** D.1-D.6, D.8-D.10 from the start: home, a drama from the 短剧 list, its locked episode unlocked through the dialog and the ad. */
@RunWith(RobolectricTestRunner::class)
class DramaUnlockTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    private var home: ActivityController<HomeActivity>? = null
    private var detail: ActivityController<NounDramaDetailActivity>? = null

    @Before fun setUp() {
        DramaUnlock.adRit = null
        DramaUnlock.dramaTitle = null
        DramaUnlock.expressAdId = null
        DramaHistoryCache.setInitialized(false)
    }

    @After fun tearDown() {
        detail?.pause()?.stop()?.destroy()
        home?.pause()?.stop()?.destroy()
        server.stop()
        NounSettings.SettingsFetchCallback().onSuccess(JSONObject().put("data", JSONObject()))
        BootSettingsManager.apiConfig = NounAbSettingsEntity()
    }

    private fun nextStarted(): Intent {
        var next: Intent? = null
        RewardEnv.await { RewardEnv.advance(500); shadowOf(app).nextStartedActivity.also { next = it } != null }
        return next!!
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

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
        RewardEnv.await { screen.window.decorView.findViewWithTag<View>("ad_close") != null }
        RewardEnv.advance(6000)
        screen.window.decorView.findViewWithTag<View>("ad_close").performClick()
        RewardEnv.await { text(screen, R.id.noun_tv_unlock_state) == "已解锁4集" }

        val claim = server.received().last { it.path == "/reward/customer/v1/task/done/" }.body
        assertEquals("unlock_video", claim.getString("task_key"))
        assertEquals("[3,4]", claim.getJSONObject("ad_info").getJSONObject("skit_info").getJSONArray("skit_video_id_list").toString())
        assertTrue(unlockDialog.isFinishing)
        assertTrue(ShadowDialog.getShownDialogs().any { it is RewardDialog && it.isShowing })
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
}
