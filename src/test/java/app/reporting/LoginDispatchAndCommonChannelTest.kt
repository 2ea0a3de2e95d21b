/*
 * Tests the login flow, the login-result dispatchers and CommonManager's listener and request
 * channel, each against a LocalServer that RewardEnv starts fresh in setUp. The login helper
 * registers a WxAuthProvider with a scripted answer, runs LoginManager.login on a new activity and
 * returns one string. That string holds the outcome, the Session user, the refresh count and the
 * thread, so a single assertEquals proves that session and token work finished before the caller
 * heard. The recorder and the request callbacks append outcome and thread to results, which the
 * tests poll with RewardEnv.await.
 */
package app.reporting

import android.app.Activity
import android.os.Looper
import app.auth.AuthProvider
import app.core.login.LoginListener
import app.logincallback.Callback
import app.login.LoginManager
import app.login.UserInfo
import app.session.Session
import app.user.NounUser
import com.bytedance.applog.AppLog
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.ug.sdk.luckycat.api.callback.ICommonListenerCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback
import com.bytedance.ug.sdk.luckycat.api.manager.CommonManager
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.ss.android.token.b
import com.ss.android.token.d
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
import testsupport.RewardEnv
import java.util.concurrent.CopyOnWriteArrayList

/** I.11 the login-result dispatch after a WeChat login, and I.13 the common request channel. */
@RunWith(RobolectricTestRunner::class)
class LoginDispatchAndCommonChannelTest {
    private lateinit var server: LocalServer
    /**
     * This list is shared by the recorder and the request callbacks; it is copy-on-write because
     * deliveries come on both the main thread and worker threads.
     */
    private val results = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        server = RewardEnv.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Any thread whose looper is not the main looper is reported as "worker", including threads
     * with no looper at all.
     */
    private fun thread() = if (Looper.myLooper() == Looper.getMainLooper()) "main" else "worker"

    private val recorder = object : Callback {
        override fun onSuccess(nounUser: NounUser) { results += "ok ${nounUser.userId} ${thread()}" }
        override fun onFailure(code: Int, msg: String) { results += "fail $code ${thread()}" }
    }

    /** Logs in with the WeChat answer given; what the caller heard, with the session's user and the token refreshes then. */
    private fun login(answer: WxAuthProvider.() -> Unit = { agreeAs("open_0001", "wx-token") }): String {
        // A new provider is registered on every call, so each login sees only the answer passed to
        // it.
        ServiceManager.getInstance().registerService(AuthProvider::class.java, WxAuthProvider().apply(answer))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var heard: String? = null
        // then is a lambda run inside the callback, so it captures the session user and refresh
        // count at the moment of delivery, not when login starts.
        val then = { "session ${Session.user?.userId} refreshes ${d.refreshes} ${thread()}" }
        LoginManager.login(activity, object : LoginListener {
            override fun onSuccess(userInfo: UserInfo) { heard = "ok ${userInfo.id} ${then()}" }
            override fun onFail(code: Int, msg: String) { heard = "fail $code ${then()}" }
        }, "test")
        RewardEnv.await { heard != null }
        return heard!!
    }

    /** The caller hears a login after the session, token and metrics work; a refusal signs nobody in; a logout empties the session. */
    @Test
    fun loginResultRefreshesSessionAndTokenAndRecordsMetrics() {
        d.a(null, b()) // the token SDK started, as AccountInit does at the start
        LoginManager.logout()
        // This is the baseline after logout: the refusal must leave the count unchanged, and the
        // successful login must raise it by exactly one.
        val refreshes = d.refreshes
        // The refused authorisation reaches the caller as fail 66104 on the main thread, with no
        // session user set.
        assertEquals("fail 66104 session null refreshes $refreshes main", login { refuse(66104, "用户拒绝授权") })
        assertFalse(LoginManager.isLoggedIn())
        // The event count is taken after the refusal, so the next check counts only the event from
        // the successful login.
        val sent = AppLog.getEvents().count { it == "login_result" }
        assertEquals("ok 10001 session 10001 refreshes ${refreshes + 1} main", login())
        assertEquals(sent + 1, AppLog.getEvents().count { it == "login_result" })
        val metrics = AppLog.getLastParams("login_result")
        // The last login_result event records success and the user id 10001, the id the successful
        // login reported.
        assertTrue(metrics.getBoolean("success"))
        assertEquals(10001L, metrics.getLong("user_id"))
        LoginManager.logout()
        assertNull(Session.user)
    }

    /** Timed delivers on the worker after its work; UiThread fails on the main thread, succeeds on a worker. */
    @Test
    fun dispatchersDeliverEachOutcomeOnItsThread() {
        // With nobody signed in, both dispatchers fail with -1.
        LoginManager.logout()
        TimedDispatcher().dispatch(recorder)
        UiThreadDispatcher().dispatch(recorder)
        RewardEnv.await { results.size == 2 }
        // The two outcomes come on different threads in no fixed order, so they are compared as a
        // set.
        assertEquals(setOf("fail -1 worker", "fail -1 main"), results.toSet())
        // A failed dispatch is also recorded as a login_result event, with success false.
        assertFalse(AppLog.getLastParams("login_result").getBoolean("success"))

        login()
        results.clear()
        UiThreadDispatcher().dispatch(recorder)
        RewardEnv.await { results.size == 1 }
        // Once a user is signed in, the UiThread dispatcher succeeds with that user and delivers
        // on a worker thread.
        assertEquals("ok 10001 worker", results[0])
    }

    @Test
    fun commonCallsReachTheListenerAndRequestsAreAnswered() {
        val calls = CopyOnWriteArrayList<String>()
        CommonManager.registerCommonListener(object : ICommonListenerCallback {
            override fun onCommonCall(type: String, data: JSONObject) { calls += "first $type" }
        })
        // Registering a second listener replaces the first: only the second one hears
        // reward_change.
        CommonManager.registerCommonListener(object : ICommonListenerCallback {
            override fun onCommonCall(type: String, data: JSONObject) { calls += "second $type ${data.getInt("n")}" }
        })
        CommonManager.onCommonCall("reward_change", JSONObject().put("n", 1))
        // After unregistering, the dropped call reaches no listener.
        CommonManager.unregisterCommonListener()
        CommonManager.onCommonCall("dropped", JSONObject().put("n", 2))
        assertEquals(listOf("second reward_change 1"), calls)

        val request = { key: String ->
            CommonManager.requestCommon("task/done/", JSONObject().put("task_key", key), object : IRequestCommonCallback {
                override fun onSuccess(data: JSONObject?) { results += "ok ${data!!.getInt("reward")} ${thread()}" }
                override fun onFailed(code: Int, msg: String) { results += "fail $code $msg ${thread()}" }
            })
        }
        request("sign_in")
        // Each request is awaited before the next one is sent, so results keeps the order in which
        // the requests were made.
        RewardEnv.await { results.size == 1 }
        request("no_task")
        RewardEnv.await { results.size == 2 }
        server.stop()
        request("sign_in")
        RewardEnv.await { results.size == 3 }
        // A known task returns its reward of 100, an unknown task returns the server's code 1004
        // and message, and a stopped server gives -1 network error; all three arrive on the main
        // thread.
        assertEquals(listOf("ok 100 main", "fail 1004 no such task main", "fail -1 network error main"), results)
    }
}
