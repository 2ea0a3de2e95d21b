package com.bytedance.ug.sdk.luckycat.api.new_pendant

/**
 * The host's settings for the timer pendant: a viewing time that overrides the task's (0 keeps
 * the task's), ad preloading near the end, the half-transparent look while counting, and the
 * frequency control that opens the packet by itself only the first time.
 */
class TimerPendantConfig(
    val totalDuration: Int = 0,
    val enablePreloadAd: Boolean = false,
    val transparencyEnable: Boolean = false,
    val timerFrequencyEnable: Boolean = false
)
