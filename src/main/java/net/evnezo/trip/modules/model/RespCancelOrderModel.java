/*
 * Order cancellation response carrying a status code and a message.
 */
package net.evnezo.trip.modules.model;

public class RespCancelOrderModel {

    private String msg;
    private int code;

    public String getMsg() { return msg;}

    public int getCode() { return code;}
}
