package com.ss.union.game.sdk.core.applog;

/** Registered with AppLogService to hear that the AB config has been fetched; no caller defines its callback yet. */
public interface AppLogAbConfigGetListener {
}
