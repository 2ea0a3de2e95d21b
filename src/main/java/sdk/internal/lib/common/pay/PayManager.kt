package sdk.internal.lib.common.pay

import com.alralin.empay.EMPay
import com.alralin.empay.callback.IEMPayCallback

/**
 * Starts a payment for the given order params through the payment library.
 */
object PayManager {
    @JvmStatic
    fun pay(orderParams: String, callback: IEMPayCallback) {
        EMPay.pay(orderParams, callback)
    }
}
