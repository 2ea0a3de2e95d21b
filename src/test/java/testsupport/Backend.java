package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.bytedance.pangrowth.reward.api.RewardNetworkConfig;
import com.bytedance.ug.sdk.luckycat.api.config.AlveNixConfig;

import org.robolectric.RuntimeEnvironment;

import alvenix.config.AlveNixConfigManager;
import local.server.LocalServer;

/** Starts the local backend and points the SDK's network config at it, as the host app's config would. */
public final class Backend {
    private Backend() {
    }

    public static LocalServer start(LocalServer server) throws Exception {
        server.start();
        pointHostAt(server.url());
        return server;
    }

    /** Gives AlveNixConfigManager a network config whose host is the given url, as the SDK's start does. */
    public static void pointHostAt(String host) {
        AlveNixConfig config = new AlveNixConfig();
        config.setNetworkConfig(new RewardNetworkConfig(host));
        AlveNixConfigManager.getInstance().init(RuntimeEnvironment.getApplication(), config);
    }

    /** Runs main-looper work until the condition holds (worker threads answer meanwhile). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
