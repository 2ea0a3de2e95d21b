/*
 * Builds one JSON object per start-up stage and passes it to NounLogUtils.onEvent under a fixed
 * event name. Every event carries init_count.
 */
package com.alralin.nounsdk.api.internal

import com.alralin.nounsdk.api.utils.NounLogUtils
import org.json.JSONObject

/**
 * Start-up events, sent with NounLogUtils' common params.
 */
class NounSdkApiReporter private constructor() {

    fun logEventSdkInitStart(count: Int) {
        NounLogUtils.onEvent("noun_sdk_init_start", JSONObject().put("init_count", count))
    }

    /**
     * Durations are sent exactly as given; their unit is whatever the caller measured, with no
     * conversion here.
     */
    fun logEventSdkInit(
        version: String,
        code: Int,
        reason: String,
        totalDuration: Long,
        privacyDuration: Long,
        adDuration: Long,
        count: Int
    ) {
        NounLogUtils.onEvent(
            "noun_sdk_init",
            JSONObject()
                .put("version", version)
                .put("code", code)
                .put("reason", reason)
                .put("duration", totalDuration)
                .put("privacy_duration", privacyDuration)
                .put("ad_duration", adDuration)
                .put("init_count", count)
        )
    }

    /**
     * The ad and privacy stage events carry only their own duration and the count.
     */
    fun logEventSdkAd(duration: Long, count: Int) {
        NounLogUtils.onEvent(
            "noun_sdk_ad",
            JSONObject().put("duration", duration).put("init_count", count)
        )
    }

    fun logEventSdkPrivacy(duration: Long, count: Int) {
        NounLogUtils.onEvent(
            "noun_sdk_privacy",
            JSONObject().put("duration", duration).put("init_count", count)
        )
    }

    /**
     * One eager instance; the private constructor keeps any other from being made.
     */
    companion object {
        private val INSTANCE = NounSdkApiReporter()

        @JvmStatic
        fun getInstance(): NounSdkApiReporter = INSTANCE
    }
}
