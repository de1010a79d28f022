/*
 * WeChat prepay response: a code plus data holding the prepay id, nonce, timestamp and signature.
 */
package net.evnezo.trip.modules.model;

/**
 * The WeChat prepay answer; PayHelper.payWX builds the PayReq from data.
 */
public class RespWxPayModel {

    private int code;
    private DataBean data;

    public int getCode() { return code;}

    public DataBean getData() { return data;}

    public static class DataBean {

        private String prepayid;
        private String noncestr;
        /**
         * The timestamp is kept as a string exactly as received, with no numeric parsing.
         */
        private String timestamp;
        private String sign;

        public String getPrepayid() { return prepayid;}

        public String getNoncestr() { return noncestr;}

        public String getTimestamp() { return timestamp;}

        public String getSign() { return sign;}
    }
}
