/*
 * Holds five Boolean switches mapped from snake_case JSON keys by @SerializedName; each defaults
 * to false.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * Key cash_sign_in_enable maps to cashSigninEnable, with a lowercase i.
 */
data class AbRewardAdPreloadConfig(
    @SerializedName(
        "cash_sign_in_enable"
    ) val cashSigninEnable:Boolean = false,
    @SerializedName(
        "unlock_enable"
    ) val unlockEnable:Boolean = false,
    @SerializedName(
        "timer_enable"
    ) val timerEnable:Boolean = false,
    @SerializedName(
        "wallet_enable"
    ) val walletEnable:Boolean = false,
    @SerializedName(
        "wx_enable"
    ) val wxEnable:Boolean = false)
