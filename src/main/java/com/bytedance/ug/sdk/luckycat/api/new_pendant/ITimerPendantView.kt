package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.view.View
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.LogHelper
import org.json.JSONObject

/**
 * The timer pendant on a player screen: started, paused and resumed with the video, and logged
 * under its name and status.
 */
interface ITimerPendantView : IPendantView {
    /** The host's hook for the pendant's task done once; the pendant keeps it. */
    interface IDoneOnceCallback

    fun start(): Boolean

    fun pause()

    fun resume()

    fun setDoneOnceCallback(callback: IDoneOnceCallback)

    override fun getView(): View

    fun getPendantName(): String

    fun getPendantStatus(): LogHelper.WidgetStatus

    fun getPendantLogExtra(): JSONObject?
}
