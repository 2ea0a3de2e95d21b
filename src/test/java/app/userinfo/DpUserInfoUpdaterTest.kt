/*
 * Checks the drama SDK's user-info updater in two ways: through a real login and logout against
 * the local reward server, and through direct calls for its task flag, personalisation switch and
 * label uploads. The updater comes from getInstance and is held in a field, so values it keeps
 * carry from one call to the next within a test. The server is started before each test and
 * stopped after it.
 */
package app.userinfo

import android.app.Activity
import app.auth.AuthProvider
import app.core.login.LoginListener
import app.login.LoginManager
import app.login.UserInfo
import app.shared.component.module.alvenix.user.profile.UserProfileManager
import com.bytedance.pangrowth.reward.api.WxAuthProvider
import com.bytedance.sdk.dp.DPUserAge
import com.bytedance.sdk.dp.DPUserGender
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
import testsupport.RewardEnv
import java.util.concurrent.CopyOnWriteArrayList

/** F.8 the drama SDK's user info: a login hands name, avatar and token over; the SDK's flag, switch and labels. */
@RunWith(RobolectricTestRunner::class)
class DpUserInfoUpdaterTest {
    private lateinit var server: LocalServer
    /**
     * The login flow writes to the instance returned by getInstance(), so reading the token here
     * shows what the login handed over.
     */
    private val update = DpUserInfoUpdater.getInstance()

    @Before
    fun setUp() {
        server = RewardEnv.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aLoginHandsTheUserToTheDramaSdkAndALogoutTakesItBack() {
        // Registering this scripted provider under AuthProvider makes LoginManager.login use it
        // for the third-party sign-in; its open id and token are what the server and the updater
        // receive.
        val wx = WxAuthProvider().apply { agreeAs("wx-open-5566", "wx-token-5") }
        ServiceManager.getInstance().registerService(AuthProvider::class.java, wx)
        // Callbacks may arrive off the test thread, so a thread-safe list collects them and the
        // test polls it with RewardEnv.await.
        val results = CopyOnWriteArrayList<String>()
        LoginManager.login(Robolectric.buildActivity(Activity::class.java).setup().get(), object : LoginListener {
            override fun onSuccess(userInfo: UserInfo) { results += "ok" }
            override fun onFail(code: Int, msg: String) { results += "fail $code" }
        }, "test")
        RewardEnv.await { results.isNotEmpty() }
        assertEquals(listOf("ok"), results)

        // The backend gives this user no avatar URL, so no avatar bitmap goes with the name.
        assertEquals("微信用户5566", UserProfileManager.getInstance().userName)
        assertNull(UserProfileManager.getInstance().avatar)
        // The login path forwards the provider's token into the updater, and not only the name
        // into the profile.
        assertEquals("wx-token-5", update.getToken())

        // Logout must clear both the profile name and the updater's token, or the SDK would go on
        // acting for the previous user.
        LoginManager.logout()
        assertNull(UserProfileManager.getInstance().userName)
        assertNull(update.getToken())
    }

    @Test
    fun taskFlagRecommendationSwitchAndLabelsKeepOrUploadOnlyWhatWasGiven() {
        // The flag is read from the from_alvenix entry: "0" gives false and "1" gives true.
        update.setExtraFromAlvenix(mapOf("from_alvenix" to "0"))
        assertFalse(update.getAlvenixInfo())
        update.setExtraFromAlvenix(mapOf("from_alvenix" to "1"))
        assertTrue(update.getAlvenixInfo())
        // Nothing resets the flag.
        update.setExtraFromAlvenix(emptyMap())
        assertTrue(update.getAlvenixInfo())

        // Personal recommendation is enabled here before any setPersonalRec call in this test.
        assertTrue(update.getPersonRec())
        update.setPersonalRec(false)
        assertFalse(update.getPersonRec())
        update.setPersonalRec(true)
        assertTrue(update.getPersonRec())

        // Both null: no upload. One label: only it goes up, the other is kept.
        update.setUserLabel(null, null)
        update.setUserLabel(DPUserAge.AGE_18_23, null)
        // The upload is asynchronous, so the test waits for the server to record it before sending
        // the next label; this keeps the two requests in the order that sent[0] and sent[1]
        // assume.
        RewardEnv.await { server.received().any { it.path == "/sp/api/user/label" } }
        update.setUserLabel(null, DPUserGender.FEMALE)
        RewardEnv.await { server.received().count { it.path == "/sp/api/user/label" } == 2 }
        val sent = server.received().filter { it.path == "/sp/api/user/label" }.map { it.query }
        assertEquals("18-23", sent[0]["age"])
        assertFalse(sent[0].containsKey("gender"))
        // The second upload carries the age 18-23 stored by the earlier call together with the new
        // gender, so a null argument keeps the previous value rather than clearing it.
        assertEquals(listOf("18-23", "female"), listOf(sent[1]["age"], sent[1]["gender"]))
    }
}
