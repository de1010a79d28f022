/*
 * Registration response; toString prints both the message and the code.
 */
package net.evnezo.trip.modules.model;

public class RespRegistModel {

    private String msg;
    private int code;

    public int getCode() { return code;}

    @Override
    public String toString() {
        return "RespRegistModel{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                '}';
    }
}
