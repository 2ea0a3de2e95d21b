package testsupport

import app.core.AppLifecycle
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import local.server.LocalServer
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicBoolean

/** NounSDK.init as the host app calls it, against the local server, after clearing an earlier test's start. */
object SdkStart {
    fun init(server: LocalServer) {
        for (name in listOf("sInited", "sIsInitializing")) {
            (NounSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        }
        var done = false
        NounSDK.init(NounSdkConfig(RuntimeEnvironment.getApplication(), "1234", "5001121", mapOf(NounSdkConfig.API_HOST to server.url())),
            object : NounSDK.InitListener {
                override fun onInitComplete(isSuccess: Boolean, code: Int, message: String?) { done = true }
            })
        RewardEnv.await { done }
        // The start hooks the activity tracker once per process; each test has a new Application.
        AppLifecycle.isForeground()
    }
}
