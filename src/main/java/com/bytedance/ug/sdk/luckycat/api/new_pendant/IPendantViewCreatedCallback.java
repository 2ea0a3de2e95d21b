package com.bytedance.ug.sdk.luckycat.api.new_pendant;

/** Hands the pendant once it is built. */
public interface IPendantViewCreatedCallback<T> {
    void onViewCreated(T view);
}
