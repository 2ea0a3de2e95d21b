package com.bytedance.ug.sdk.detect

/** Who sees a unit in the self-test tool. */
enum class Visibility {
    PUBLIC
}
