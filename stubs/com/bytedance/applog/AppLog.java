// Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves:
// it keeps the events it is given in memory, in order, for the code and the tests to read.
// init gives this install a device id, an install id and an oaid (random, made once per process) and
// tells the id listeners and the oaid observer on the main thread; custom headers and resumed activities are kept too.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppLog {
    /** Told the ids once init has made them. */
    public interface IdListener {
        void onIdLoaded(String did, String iid);
    }

    /** Told the device's oaid once init has read it. */
    public interface OaidObserver {
        void onOaidLoaded(String oaid);
    }

    private static final List<String> EVENTS = new ArrayList<>();
    private static final List<JSONObject> PARAMS = new ArrayList<>();
    private static final Map<String, Object> HEADER = new HashMap<>();
    private static final List<IdListener> ID_LISTENERS = new ArrayList<>();
    private static String did = "";
    private static String iid = "";
    private static String oaid = "";
    private static OaidObserver oaidObserver;
    private static String aid = "";
    private static String channel = "";
    private static String lastResumed;

    public static void init(Context context, String appId, String appChannel) {
        final String d;
        final String i;
        final String o;
        final OaidObserver observer;
        final List<IdListener> listeners;
        synchronized (AppLog.class) {
            aid = appId;
            channel = appChannel;
            if (did.isEmpty()) {
                Random r = new Random();
                did = String.valueOf(1_000_000_000_000L + (r.nextLong() & Long.MAX_VALUE) % 9_000_000_000_000L);
                iid = String.valueOf(1_000_000_000_000L + (r.nextLong() & Long.MAX_VALUE) % 9_000_000_000_000L);
                oaid = Long.toHexString(r.nextLong()) + Long.toHexString(r.nextLong());
            }
            d = did;
            i = iid;
            o = oaid;
            observer = oaidObserver;
            listeners = new ArrayList<>(ID_LISTENERS);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IdListener l : listeners) {
                l.onIdLoaded(d, i);
            }
            if (observer != null) observer.onOaidLoaded(o);
        });
    }

    public static synchronized void setOaidObserver(OaidObserver observer) {
        oaidObserver = observer;
    }

    public static synchronized void addIdListener(IdListener listener) {
        ID_LISTENERS.add(listener);
    }

    /** The device id, empty before init. */
    public static synchronized String getDid() {
        return did;
    }

    /** The install id, empty before init. */
    public static synchronized String getIid() {
        return iid;
    }

    /** No experiments run here, so every key answers its default. */
    public static <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }

    public static synchronized void setHeaderInfo(String key, Object value) {
        HEADER.put(key, value);
    }

    /** The custom headers set so far. */
    public static synchronized Map<String, Object> getHeader() {
        return new HashMap<>(HEADER);
    }

    public static synchronized void onResume(Activity activity) {
        lastResumed = activity.getClass().getName();
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        EVENTS.add(event);
        PARAMS.add(params);
    }

    /** Names of the events sent so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    /** Params of the last event sent under this name, or null. */
    public static synchronized JSONObject getLastParams(String event) {
        int i = EVENTS.lastIndexOf(event);
        return i < 0 ? null : PARAMS.get(i);
    }
}
