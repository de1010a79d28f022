package net.evnezo.trip.modules.model;

public class RespSMSCodeModel {

    private int code;
    /**
     * The MD5 of the SMS code, sent back with the login as md5SmsCode.
     */
    private String data;

    public int getCode() { return code;}

    public String getData() { return data;}
}
