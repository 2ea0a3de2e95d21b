package com.ss.union.game.sdk.core.applog;

/** Told each time AppLog has a device id (did) and install id (iid), not only the first. */
public interface AppLogIdUpdateListener {
    void onIdChanged(String did, String iid);
}
