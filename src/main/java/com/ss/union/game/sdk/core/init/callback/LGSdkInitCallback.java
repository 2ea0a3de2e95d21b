/*
 * The game's callback for the SDK start: app and user ids with an access token, or an error.
 */
package com.ss.union.game.sdk.core.init.callback;

/**
 * The game's SDK start result.
 */
public interface LGSdkInitCallback {
    void onInitSuccess(String appID, String openID, String accessToken, String accessExpire);

    void onInitFailed(int errorCode, String errorMsg);
}
