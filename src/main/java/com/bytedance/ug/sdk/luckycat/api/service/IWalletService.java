/*
 * Declares what callers can ask of the wallet service: refresh the wallet or level display,
 * optionally with reward data, views and a ReadyCallback; subscribe to balance changes; query
 * once; and build pendants. No method returns a value, so every result, including a built pendant,
 * comes back through a callback or listener.
 */
package com.bytedance.ug.sdk.luckycat.api.service;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig;

import wallet.ReadyCallback;

/**
 * The wallet service in ServiceManager: the balance (query, refresh, change listeners) and the
 * wallet and level pendants that show it.
 */
public interface IWalletService {
    /**
     * No-argument form of the wallet refresh; the overloads below add reward data and then views
     * and a ReadyCallback.
     */
    void notifyUpdateWallet();

    void notifyUpdateWallet(CurrentRewardData currentRewardData);

    void notifyUpdateWallet(CurrentRewardData currentRewardData, View entryView, FrameLayout fromView, ReadyCallback callback);

    void notifyUpdateLevel();

    void notifyUpdateLevel(CurrentRewardData currentRewardData, View entryView, FrameLayout fromView, ReadyCallback callback);

    /**
     * Pairs with unregisterWalletChangeListener, which takes the same listener instance given
     * here.
     */
    void registerWalletChangeListener(IRewardChangeListener listener);

    void unregisterWalletChangeListener(IRewardChangeListener listener);

    /**
     * A single query whose result arrives in the callback rather than as a return value.
     */
    void queryWallet(IGetRewardOneTimeCallback callback);

    /**
     * The pendant is not returned; it reaches the caller through the callback's onViewCreated.
     */
    void createWalletPendant(WalletPendantConfig pendantConfig, IPendantViewCreatedCallback<IWalletPendantView> callback);

    /**
     * Like createWalletPendant, the level pendant is handed over only through the callback.
     */
    void createLevelPendant(LevelPendantConfig pendantConfig, IPendantViewCreatedCallback<ILevelPendantView> callback);
}
