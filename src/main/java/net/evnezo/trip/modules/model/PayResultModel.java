/*
 * Holds one integer result code; an unset instance reads 0 through getPayResultCode.
 */
package net.evnezo.trip.modules.model;

public class PayResultModel {

    public int getPayResultCode() {
        return payResultCode;
    }

    public void setPayResultCode(int payResultCode) {
        this.payResultCode = payResultCode;
    }

    private int payResultCode;
}
