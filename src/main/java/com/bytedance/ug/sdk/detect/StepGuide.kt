package com.bytedance.ug.sdk.detect

/** One step the tester takes during a unit's test. */
data class StepGuide(val step: String)
