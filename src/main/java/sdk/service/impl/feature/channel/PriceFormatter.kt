package sdk.service.impl.feature.channel

import ext.sdk.base.core.withdraw.api.WithdrawType

/** The withdraw channel a cash task pays to, from its task key: Alipay keys name it, every other key is WeChat. */
object PriceFormatter {
    @JvmStatic
    fun parseChannel(taskKey: String): WithdrawType =
        if (taskKey.contains("alipay", ignoreCase = true)) WithdrawType.ALIPAY else WithdrawType.WX
}
