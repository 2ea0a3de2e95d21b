// Stand-in for the payment library's callback type (com.alralin.empay), which no registry serves.
package com.alralin.empay.callback;

import com.alralin.empay.model.EMOrder;

public interface IEMPayCallback {
    void onPayError(int code, String msg, EMOrder order);

    void onPaySuccess(EMOrder order);
}
