package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.view.View

/** A pendant shown over a page: its view. */
interface IPendantView {
    fun getView(): View?
}
