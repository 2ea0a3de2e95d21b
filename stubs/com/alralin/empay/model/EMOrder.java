// Stand-in for the payment library's order model (com.alralin.empay), which no registry serves.
package com.alralin.empay.model;

public class EMOrder {
    public final String params;
    public final String status;

    public EMOrder(String params, String status) {
        this.params = params;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
