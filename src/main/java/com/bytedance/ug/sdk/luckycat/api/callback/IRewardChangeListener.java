package com.bytedance.ug.sdk.luckycat.api.callback;

/** Told each new wallet balance. */
public interface IRewardChangeListener {
    void notifyRewardChange(CurrentRewardData currentRewardData);
}
