/*
 * Holds two pendant switches and an interval; JSON keys differ from property names, e.g. interval
 * maps to timerPendantDuration.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

data class PendantConfig(
    @SerializedName("style_update_enable") val pendantStyleUpdateEnable: Boolean = false,
    @SerializedName("frequency_control_enable") val timerFrequencyEnable: Boolean = false,
    @SerializedName("interval") val timerPendantDuration: Int = 0
)
