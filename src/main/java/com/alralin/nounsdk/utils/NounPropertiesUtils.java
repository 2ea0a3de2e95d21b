/*
 * Loads noun_sdk.properties once from the class loader's resources into a lazily built singleton
 * and answers key lookups from it. A missing or unreadable file leaves the properties empty, so
 * every lookup returns its default.
 */
package com.alralin.nounsdk.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK's bundled noun_sdk.properties (build switches such as local_test).
 */
public class NounPropertiesUtils {
    private static final String FILE = "noun_sdk.properties";
    private static NounPropertiesUtils instance;

    private final Properties properties = new Properties();

    private NounPropertiesUtils() {
        // try-with-resources closes the stream even when load throws.
        try (InputStream in = NounPropertiesUtils.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized NounPropertiesUtils inst(Context context) {
        if (instance == null) {
            instance = new NounPropertiesUtils();
        }
        return instance;
    }

    public boolean isLocalTest() {
        // Only a case-insensitive "true" gives true; "yes" or "1" give false.
        return Boolean.parseBoolean(properties.getProperty("local_test", "false"));
    }

    public String getString(String key, String def) {
        return properties.getProperty(key, def);
    }
}
