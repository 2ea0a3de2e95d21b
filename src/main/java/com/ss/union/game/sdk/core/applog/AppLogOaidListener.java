/*
 * Hears the device's oaid from AppLogManager, at once if it is already known.
 */
package com.ss.union.game.sdk.core.applog;

public interface AppLogOaidListener {
    void onOaidLoaded(String oaid);
}
