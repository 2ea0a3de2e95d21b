/*
 * Sets up what the host app would for the reward tests: the application context for ApiContext and
 * AppLog, a LocalServer on the JSON data, a LuckyCat config pointing at that server, and RewardSDK
 * with mediation on. It marks NounSDK as started through its private flag instead of calling its
 * init. await and advance drive the Robolectric main looper.
 */
package testsupport

import alvenix.config.AlveNixConfigManager
import android.os.Looper
import com.alralin.nounsdk.api.utils.ApiContext
import com.bytedance.applog.AppLog
import com.bytedance.pangrowth.reward.api.AdConfig
import com.bytedance.pangrowth.reward.api.RewardConfig
import com.bytedance.pangrowth.reward.api.RewardEventConfig
import com.bytedance.pangrowth.reward.api.RewardNetworkConfig
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.config.AlveNixConfig
import local.server.LocalServer
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/** The host's part for the reward tests: context, app log, local backend, LuckyCat config, reward SDK with mediation. */
object RewardEnv {
    /**
     * Reads the file afresh on each call, so start() without an argument uses what the file holds
     * at that moment.
     */
    fun data(): JSONObject = JSONObject(String(Files.readAllBytes(LocalServer.DATA_FILE), Charsets.UTF_8))

    /**
     * The server is started before its url goes into the network config, and that config is set
     * before RewardSDK.init.
     */
    fun start(data: JSONObject = data()): LocalServer {
        val app = RuntimeEnvironment.getApplication()
        ApiContext.setContext(app)
        AppLog.init(app, "1234", "local")
        val server = LocalServer(data).also { it.start() }
        AlveNixConfigManager.getInstance().init(app, AlveNixConfig().apply {
            networkConfig = RewardNetworkConfig(server.url(), 1234)
            eventConfig = RewardEventConfig()
        })
        RewardSDK.init(RewardConfig().apply { setAdConfig(AdConfig.Builder().isMediationSdk(true).useMediation(true).build()) }, app, null)
        // NounSDK counts as initialised, as after the host's NounSDK.init (absent before it is merged).
        runCatching {
            // runCatching swallows the exception thrown when NounSDK or its sInited field is
            // absent, so start still returns the server.
            val inited = Class.forName("com.alralin.nounsdk.api.NounSDK").getDeclaredField("sInited").apply { isAccessible = true }
            (inited.get(null) as AtomicBoolean).set(true)
        }
        return server
    }

    /** Runs main-looper work (workers answer meanwhile) until done holds. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // idle runs only work that is due now; the sleep lets worker threads answer before the
            // next pass, and after ten seconds of wall clock the wait throws.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Moves the main looper's clock forward by ms, running delayed work that falls due.
     */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
