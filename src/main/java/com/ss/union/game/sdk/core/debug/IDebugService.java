package com.ss.union.game.sdk.core.debug;

/**
 * The SDK's debug service (registered in ServiceManager by the start): the SDK version text and
 * page, and background music.
 */
public interface IDebugService {
    String getSdkVersion();

    void showSdkVersion();

    void playBackgroundMusic();

    void stopBackgroundMusic();
}
