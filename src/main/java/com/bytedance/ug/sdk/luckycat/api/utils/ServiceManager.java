/*
 * Keeps services in two process-wide maps keyed by the interface's class name, with "#name"
 * appended for named entries. getService checks registered services first and falls back to
 * defaults under the same key. Later registrations replace earlier ones under the same key, and
 * the concurrent maps let threads register and look up at the same time.
 */
package com.bytedance.ug.sdk.luckycat.api.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Service registry by interface and optional name; a registered service wins over the default.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private final ConcurrentHashMap<String, Object> services = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> defaults = new ConcurrentHashMap<>();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * For example, IWalletService with name "a" becomes its full class name followed by "#a"; a
     * null name gives the bare class name.
     */
    private static String key(Class<?> clazz, String name) {
        return name == null ? clazz.getName() : clazz.getName() + "#" + name;
    }

    public <T> void registerService(Class<T> clazz, T service) {
        registerService(clazz, null, service);
    }

    public <T> void registerService(Class<T> clazz, String name, T service) {
        // Replaces any service already under this key; a null service throws NullPointerException,
        // since ConcurrentHashMap takes no null values.
        services.put(key(clazz, name), service);
    }

    public <T> void registerDefaultService(Class<T> clazz, T service) {
        // Defaults are stored only under the unnamed key, so a named lookup never falls back to
        // one.
        defaults.put(key(clazz, null), service);
    }

    public <T> T getService(Class<T> clazz) {
        return getService(clazz, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz, String name) {
        Object service = services.get(key(clazz, name));
        if (service == null) {
            service = defaults.get(key(clazz, name));
        }
        // Unchecked cast; returns null when neither map has the key.
        return (T) service;
    }
}
