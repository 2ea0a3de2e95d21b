package com.bytedance.ug.sdk.luckycat.api.new_pendant

/** A pendant part that refreshes its state when the page comes back. */
interface IRefreshable {
    fun refresh()
}
