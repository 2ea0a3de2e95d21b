// Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves:
// it keeps the events it is given in memory, in order, for the code and the tests to read.
package com.bytedance.applog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final List<String> EVENTS = new ArrayList<>();
    private static final List<JSONObject> PARAMS = new ArrayList<>();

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
