package com.bytedance.ug.sdk.luckycat.api.callback;

/** One wallet query's answer: the current reward data, or the error code and message. */
public interface IGetRewardOneTimeCallback {
    void onSuccess(CurrentRewardData currentRewardData);

    void onFailed(int errorCode, String errorMsg);
}
