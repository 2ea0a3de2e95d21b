package com.ss.union.game.sdk.core.applog;

import android.content.Context;

import com.bytedance.applog.AppLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's one door to AppLog: starts it, hands out its ids and passes id and oaid updates to the
 * registered listeners.
 */
public class AppLogManager {
    private static final AppLogManager INSTANCE = new AppLogManager();

    private final List<AppLogIdUpdateListener> idListeners = new CopyOnWriteArrayList<>();
    private final List<AppLogOaidListener> oaidListeners = new CopyOnWriteArrayList<>();
    private boolean observing;
    private boolean ohayooAppLogStarted;
    private volatile String oaid;

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    /** Starts AppLog for this app id and channel; id updates reach the listeners on the main thread. */
    public synchronized void init(Context context, String aid, String channel, boolean inst) {
        if (!observing) {
            observing = true;
            AppLog.addIdListener((did, iid) -> {
                for (AppLogIdUpdateListener l : idListeners) {
                    l.onIdChanged(did, iid);
                }
            });
            AppLog.setOaidObserver(this::onOaidLoaded);
        }
        AppLog.init(context, aid, channel);
    }

    /** The publisher's own AppLog, started once the device id is known; it has no stand-in, so only its start is kept. */
    public synchronized void initOhayooAppLog(Context context, String channel, boolean inst) {
        ohayooAppLogStarted = true;
    }

    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
        idListeners.add(listener);
    }

    /** A listener registered after the oaid is known hears it at once. */
    public void registerOaidListener(AppLogOaidListener listener) {
        if (listener == null) return;
        oaidListeners.add(listener);
        String known = oaid;
        if (known != null) {
            listener.onOaidLoaded(known);
        }
    }

    /** Called when AppLog has read the device's oaid. */
    public void onOaidLoaded(String value) {
        oaid = value;
        for (AppLogOaidListener listener : oaidListeners) {
            listener.onOaidLoaded(value);
        }
    }

    public String getDid() {
        return AppLog.getDid();
    }

    public String getIid() {
        return AppLog.getIid();
    }

    /** Passes the device's adult flag to AppLog's header, with the app id it was verified under. */
    public void updateDeviceAdultInfo(boolean isAdult, String appId) {
        AppLog.setHeaderInfo("is_adult", isAdult);
        AppLog.setHeaderInfo("adult_app_id", appId);
    }
}
