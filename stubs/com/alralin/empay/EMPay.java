// Stand-in for the payment library (com.alralin.empay), which no registry serves. No payment can
// be made here: every order answers unpaid.
package com.alralin.empay;

import com.alralin.empay.callback.IEMPayCallback;
import com.alralin.empay.model.EMOrder;

public class EMPay {
    public static final int CODE_UNPAID = -1;

    public static void pay(String orderParams, IEMPayCallback callback) {
        callback.onPayError(CODE_UNPAID, "unpaid", new EMOrder(orderParams, "unpaid"));
    }
}
