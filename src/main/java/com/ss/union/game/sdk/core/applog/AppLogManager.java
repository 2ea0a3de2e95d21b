package com.ss.union.game.sdk.core.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's side of AppLog: hands the device's oaid to whoever waits for it. A listener registered
 * after the oaid is known hears it at once.
 */
public class AppLogManager {
    private static final AppLogManager INSTANCE = new AppLogManager();
    private final List<AppLogOaidListener> oaidListeners = new CopyOnWriteArrayList<>();
    private volatile String oaid;

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    public void registerOaidListener(AppLogOaidListener listener) {
        if (listener == null) return;
        oaidListeners.add(listener);
        String known = oaid;
        if (known != null) {
            listener.onOaidLoaded(known);
        }
    }

    /**
     * Called when AppLog has read the device's oaid.
     */
    public void onOaidLoaded(String value) {
        oaid = value;
        for (AppLogOaidListener listener : oaidListeners) {
            listener.onOaidLoaded(value);
        }
    }
}
