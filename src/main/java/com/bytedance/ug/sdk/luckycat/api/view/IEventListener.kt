package com.bytedance.ug.sdk.luckycat.api.view

import org.json.JSONObject

/** Gets an exposed view's events by name, with optional params. */
interface IEventListener {
    fun onEvent(event: String, params: JSONObject?)
}
