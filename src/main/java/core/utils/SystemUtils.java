package core.utils;

import app.core.AppLifecycle;

/** The app's state as the foreground tracker keeps it. */
public class SystemUtils {
    public static boolean isAppForeground() {
        return AppLifecycle.isForeground();
    }
}
