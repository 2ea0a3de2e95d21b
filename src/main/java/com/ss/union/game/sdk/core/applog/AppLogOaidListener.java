package com.ss.union.game.sdk.core.applog;

/** Told the OAID once the device has given one. */
public interface AppLogOaidListener {
    void onOaidLoaded(String oaid);
}
