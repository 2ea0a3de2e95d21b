package ad.events

import alvenix.config.AlveNixConfigManager
import android.app.Activity
import android.view.View
import app.auth.AuthProvider
import app.login.LoginManager
import alvenix.dialog.LoadingDialog
import alvenix.task.ApiClient
import alvenix.task.DataCallback
import alvenix.task.JsonParser
import alvenix.task.RequestParams
import app.reward.RewardInitHelper
import android.support.v4.view.ViewPager
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import kotlin.jvm.internal.Ref
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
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
import org.robolectric.shadows.ShadowToast
import testsupport.RewardEnv
import testsupport.RewardVideoPages
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** C.1, C.2, C.9-C.11: from NounSDK.init, the reward SDK set-up and reward-task videos claimed at the local server. */
@RunWith(RobolectricTestRunner::class)
class RewardTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : AdEventListener() {
        override fun onAdShow(isAwardAgain: Boolean) { events += "shown" }
        override fun onRewardVerify(isAwardAgain: Boolean, ecpmInfo: JSONObject?, isRewardAd: Boolean) { events += "reward" }
        override fun onReward(rewarded: Boolean, info: JSONObject?) { events += "claimed ${info?.optInt("reward")}" }
        override fun onClaimFail(isAwardAgain: Boolean) { events += "claim failed" }
        override fun onEnd(rewarded: Boolean, info: JSONObject?, ended: Boolean) { events += "end" }
        override fun onResult(success: Boolean, fromCache: Boolean) { events += "result $success $fromCache" }
    }

    @Before
    fun setUp() {
        for (name in listOf("sInited", "sIsInitializing")) {
            (NounSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        }
        server = LocalServer().also { it.start() }
        val done = AtomicBoolean()
        NounSDK.init(NounSdkConfig(app, "1234", "5001121", mapOf(NounSdkConfig.API_HOST to server.url())), object : NounSDK.InitListener {
            override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) { done.set(isSuccess) }
        })
        RewardEnv.await { done.get() && AlveNixConfigManager.getInstance().extraAdConfig != null }
        CommonAdLoader.setFirstEnable(null)
    }

    @After
    fun tearDown() { server.stop() }

    private fun claims() = server.received().filter { it.path.endsWith("/task/done/") }

    private fun gold(): Int {
        val cm = AlveNixConfigManager.getInstance()
        return JSONObject(cm.executeGet(cm.host + "/reward/customer/wallet/info", null).content).getJSONObject("data").getInt("gold")
    }

    /** Plays one task video on the stand-in: shown, rewarded (claim answered), then closed with its button. */
    private fun playTask(activity: Activity, taskKey: String, isPre: Boolean = false) {
        CommonAdLoader.startExcitingVideoAdTask(activity, CommonAdLoader.ExcitingVideoAdRequest("reward_1", taskKey), taskKey, null, isPre, listener, false)
        val page = RewardVideoPages.open(activity)
        RewardEnv.await { "shown" in events }
        RewardEnv.advance(6000)
        RewardEnv.await { events.any { it.startsWith("claim") } }
        RewardVideoPages.close(page)
        RewardEnv.await { events.any { it.startsWith("result") } }
    }

    /** C.9, C.11: the start runs RewardInitHelper.init; the SDK's account, UI and extra ad config reach AlveNixConfigManager. */
    @Test
    fun startSetsUpTheRewardSdkAndItsHostConfigs() {
        val red = RewardSDK.rewardConfig!!.redConfig!!
        assertTrue(red.accountService is RewardInitHelper.AccountService)
        val cm = AlveNixConfigManager.getInstance()
        assertEquals("local_reward_1", cm.extraAdConfig.carouselAdsConfig.adId)
        cm.showToast(app, "你好")
        assertEquals("你好", ShadowToast.getTextOfLatestToast())
        assertEquals(false, cm.isLogin)
    }

    /** C.9: a content button on the SDK's task page goes through the routing the set-up registered: drama opens the recommend tab. */
    @Test
    fun taskPageDramaButtonRoutesToTheRecommendTab() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        val pager = home.findViewById<ViewPager>(R.id.vp)
        val buttons = ArrayList<View>()
        RewardEnv.await { home.window.decorView.findViewsWithText(buttons, "去观看", View.FIND_VIEWS_WITH_TEXT); buttons.isNotEmpty() }
        buttons.first().performClick()
        RewardEnv.await { pager.currentItem == 3 }
        // Only one home screen lives at a time: this one ends with the test.
        controller.pause().stop().destroy()
    }

    /** C.10: a WeChat login reaches the reward SDK's account, and the LuckyCat login state follows it. */
    @Test
    fun accountFollowsLogin() {
        val wx = WxAuthProvider().apply { agreeAs("wx-open-5555", "wx-token-5") }
        ServiceManager.getInstance().registerService(AuthProvider::class.java, wx)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ok = false
        LoginManager.login(activity, object : app.core.login.LoginListener {
            override fun onSuccess(userInfo: app.login.UserInfo) { ok = true }
            override fun onFail(code: Int, msg: String) {}
        }, "test")
        RewardEnv.await { ok && RewardSDK.account?.isLogin == true }
        assertEquals(10001L, RewardSDK.account!!.userId)
        assertEquals("wx-token-5", RewardSDK.wxToken)
        assertEquals(10001L, AlveNixConfigManager.getInstance().uid)
        LoginManager.logout()
        RewardEnv.await { RewardSDK.account?.isLogin == false }
    }

    /** C.1: the task video plays on the stand-in, the claim is posted and paid in, the reward toast shows. */
    @Test
    fun rewardTaskVideoIsClaimedAtTheServer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        playTask(activity, "sign_in")
        assertEquals(listOf("shown", "reward", "claimed 100", "end", "result true true"), events)
        assertEquals("sign_in", claims().single().body.getString("task_key"))
        assertEquals("+100金币", ShadowToast.getTextOfLatestToast())
        assertEquals(100, gold())
    }

    /** C.2: the single task's feedback turns the carousel on; the next task plays 3 ads back to back with one claim. */
    @Test
    fun feedbackTurnsOnTheCarouselWhichClaimsOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        playTask(activity, "sign_in")
        RewardEnv.await { server.received().any { it.path == "/sp/api/user/action_report" } }
        Thread.sleep(500)
        RewardEnv.advance(100)
        events.clear()
        CommonAdLoader.startExcitingVideoAdTask(activity, CommonAdLoader.ExcitingVideoAdRequest("reward_1", "unlock_video"), "unlock_video", null, false, listener, false)
        // Each ad plays on a page of its own; each page but the last is finished when the next one shows.
        val pages = (1..3).map { RewardVideoPages.open(activity).also { RewardEnv.advance(6000) } }
        assertEquals(listOf(true, true, false), pages.map { it.isFinishing })
        RewardVideoPages.close(pages.last())
        RewardEnv.await { events.any { it.startsWith("result") } }
        // The screen the carousel was played from stays open.
        assertFalse(activity.isFinishing)
        assertEquals(listOf("reward", "claimed 300", "end", "result true true"), events)
        assertEquals(1, claims().count { it.body.getString("task_key") == "unlock_video" })
        RewardEnv.await { server.received().count { it.path == "/sp/api/user/action_report" } == 2 }
        val feedback = server.received().filter { it.path == "/sp/api/user/action_report" }.map { JSONObject(it.body.getString("param")) }
        assertEquals(listOf(5, 99), feedback.map { it.getInt("ad_type") })
        assertEquals(3, feedback.last().getInt("ad_count"))
    }

    /** Claim rules: an unknown task's refusal toasts and ends unclaimed; a once task is paid once; award-again in pre mode claims nothing and leaves no dialog open. */
    @Test
    fun claimRules() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        playTask(activity, "no_such_task")
        assertEquals(listOf("shown", "reward", "claim failed", "end", "result true false"), events)
        assertEquals("no such task", ShadowToast.getTextOfLatestToast())

        val answers = CopyOnWriteArrayList<String>()
        val parser = object : JsonParser<JSONObject> { override fun parse(data: JSONObject) = data }
        repeat(2) {
            ApiClient.send(RequestParams("redpacket"), parser, object : DataCallback<JSONObject> {
                override fun onSuccess(result: JSONObject?, rewardData: CurrentRewardData?) { answers += "paid ${rewardData?.rmb}" }
                override fun onFail(code: Int, errMsg: String) { answers += "refused $code" }
            })
            RewardEnv.await { answers.size == it + 1 }
        }
        assertEquals(listOf("paid 500", "refused 1005"), answers)

        val dialog = LoadingDialog("领奖中", activity)
        CommonAdLoader.setRewardDialog(dialog)
        val before = claims().size
        CommonAdLoader.SingleAdCallback(listener, Ref.BooleanRef(), Ref.BooleanRef(), activity, true, Ref.IntRef().apply { element = 1 },
            null, "sign_in", null, Ref.BooleanRef(), false, 0L, CommonAdLoader.ExcitingVideoAdRequest("reward_1", "sign_in"))
            .onRewardVerify(true, null, true)
        RewardEnv.advance(500)
        assertEquals(before, claims().size)
        assertEquals(false, dialog.isShowing)
        CommonAdLoader.setRewardDialog(null)
    }
}
