package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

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

    /** Sets AlveNixConfigManager's network config to one whose host is the given url. */
    public static void pointHostAt(String host) throws Exception {
        Class<?> type = Class.forName("com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatNetworkConfig");
        Object config = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("getHost") ? host : null);
        Field field = AlveNixConfigManager.class.getDeclaredField("networkConfig");
        field.setAccessible(true);
        field.set(AlveNixConfigManager.getInstance(), config);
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
