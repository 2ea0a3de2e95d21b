package com.bytedance.ug.sdk.detect.ui

/** How a detection item came out, as a unit's test reports it (IUnitResultCallback onSuccess / onFail). */
enum class Level {
    SUCCESS,
    FAIL
}
