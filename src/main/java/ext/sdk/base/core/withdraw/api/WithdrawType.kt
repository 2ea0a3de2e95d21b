package ext.sdk.base.core.withdraw.api

/**
 * The channel a cash-out is paid to. Put into an Intent as a Serializable extra
 * (WithDrawSuccessDialogActivityV2 reads it back).
 */
enum class WithdrawType {
    WX,
    ALIPAY
}
