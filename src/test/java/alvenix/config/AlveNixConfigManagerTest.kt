/*
 * Tests the AlveNix config manager against a local backend that RewardEnv starts fresh for each
 * test. It checks that POST and GET calls carry the common query params, that the URL builders add
 * the SDK's version params, and that login is handed to the host's account config and tracked in
 * AppLog. The manager is a singleton looked up on every access, and the login test re-initialises
 * it with its own config pointing at the same server.
 */
package alvenix.config

import android.app.Activity
import android.net.Uri
import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAccountConfig
import com.bytedance.ug.sdk.luckycat.api.model.LuckycatUserInfo
import local.server.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RewardEnv

@RunWith(RobolectricTestRunner::class)
class AlveNixConfigManagerTest {
    private lateinit var server: LocalServer
    /**
     * A getter, not a stored value, so every use calls getInstance again.
     */
    private val cm get() = AlveNixConfigManager.getInstance()

    @Before fun setUp() { server = RewardEnv.start() }
    /**
     * The server is stopped after each test, and the next test starts a new one in setUp.
     */
    @After fun tearDown() = server.stop()

    /** C.12: a post and a get reach the backend with the common params and answer its body. */
    @Test fun serverCallsCarryCommonParams() {
        val post = cm.executePostJson(0, cm.getHost() + "/sp/api/init/boot_skit", JSONObject().put("bd_did", AppLog.getDid()))
        // The skit_id 7001 under data comes from the server's answer, which shows the body is
        // returned as received.
        assertEquals(7001L, JSONObject(post.content).getJSONObject("data").getLong("skit_id"))
        val get = cm.executeGet(cm.getHost() + "/reward/customer/tasks/list", mapOf("scene" to "task_tab"))
        assertEquals(0, JSONObject(get.content).getInt("code"))
        // The last two requests the server saw are the POST and then the GET, in call order.
        val (p, g) = server.received().takeLast(2)
        assertEquals("POST", p.method)
        for (r in listOf(p, g)) {
            // Both calls carry aid 1234 and the AppLog device ID in the query string, including
            // the POST with its JSON body.
            assertEquals("1234", r.query["aid"])
            assertEquals(AppLog.getDid(), r.query["device_id"])
        }
        assertEquals("task_tab", g.query["scene"])
    }

    /** URL builders: common params with the SDK's own version code; the aid is the app's. */
    @Test fun urlsGetSdkParams() {
        // The input URL already has an aid. The assertions check only the version and new-user
        // params that the builder adds.
        val url = Uri.parse(cm.appendCommonParams(cm.getHost() + "/reward/page/task?aid=99", true))
        assertEquals(cm.sdkVersionCode.toString(), url.getQueryParameter("alvenix_version_code"))
        assertEquals("3.0.0", url.getQueryParameter("alvenix_version_name"))
        assertEquals("1", url.getQueryParameter("is_new_user"))
        val params = HashMap<String, String>()
        cm.addCommonParams(params, true)
        assertEquals(cm.sdkVersionCode.toString(), params["alvenix_version_code"])
        // The task-done URL is built on the server URL that RewardEnv configured.
        assertEquals(server.url() + "/reward/customer/v1/task/done/", cm.taskDoneUrl)
    }

    /** C.11: login goes to the host's account config and both ends are tracked. */
    @Test fun loginReachesHostAndIsTracked() {
        val results = mutableListOf<String>()
        cm.init(org.robolectric.RuntimeEnvironment.getApplication(), com.bytedance.ug.sdk.luckycat.api.config.AlveNixConfig().apply {
            networkConfig = com.bytedance.pangrowth.reward.api.RewardNetworkConfig(server.url(), 1234)
            eventConfig = com.bytedance.pangrowth.reward.api.RewardEventConfig()
            accountConfig = object : ILuckyCatAccountConfig {
                // The host's login reports success immediately, so the manager's callback fires
                // before login returns.
                override fun login(activity: Activity?, source: String?, enterFrom: String?, callback: ILoginCallback?) { callback?.loginSuccess() }
                override fun isLogin() = true
                override fun getUid() = 42L
                override fun getUserInfo(): LuckycatUserInfo? = null
            }
        })
        cm.login(null, "task", "withdraw", object : ILoginCallback {
            override fun loginSuccess() { results += "ok" }
            override fun loginFailed(code: Int, msg: String?) { results += "fail $code" }
        })
        assertEquals(listOf("ok"), results)
        // enter_from is taken from the third argument passed to login.
        assertEquals("withdraw", AppLog.getLastParams("alvenix_login").getString("enter_from"))
        val result = AppLog.getLastParams("alvenix_login_result")
        assertEquals(0, result.getInt("code"))
        // The result event records code 0 with is_loggedin 1, and the manager then reports the
        // user as logged in.
        assertEquals(1, result.getInt("is_loggedin"))
        assertTrue(cm.isLogin)
    }
}
