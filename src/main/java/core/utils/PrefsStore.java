/*
 * Keeps one PrefsStore per preferences file name, with null and empty names both mapped to the
 * default file, so every caller of the same name gets the same object. A store holds only its
 * name; each read or write fetches the SharedPreferences again from the ApiContext context. Writes
 * use apply, which queues the save, while clear(true) uses commit, which saves before returning.
 */
package core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alralin.nounsdk.api.utils.ApiContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SharedPreferences store on the application context. An empty name is the default store.
 */
public class PrefsStore {
    private static final String DEFAULT_NAME = "noun_sdk_default";
    /**
     * Read and written only inside the synchronized getInstance.
     */
    private static final Map<String, PrefsStore> STORES = new HashMap<>();

    private final String name;

    private PrefsStore(String name) {
        this.name = name;
    }

    public static PrefsStore getInstance() {
        return getInstance(null);
    }

    public static synchronized PrefsStore getInstance(String name) {
        // Example: getInstance(), getInstance(null) and getInstance("") all resolve to
        // noun_sdk_default.
        String key = name == null || name.isEmpty() ? DEFAULT_NAME : name;
        PrefsStore store = STORES.get(key);
        if (store == null) {
            store = new PrefsStore(key);
            STORES.put(key, store);
        }
        return store;
    }

    private SharedPreferences sp() {
        return ApiContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as the empty string here, and getBoolean(key) reads it as false.
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void clear() {
        sp().edit().clear().apply();
    }

    /**
     * True clears synchronously with commit; false queues the clear with apply.
     */
    public void clear(boolean now) {
        if (now) {
            sp().edit().clear().commit();
        } else {
            clear();
        }
    }
}
