/*
 * Price estimate response: a code, a message, and data holding the price, distance and estimated
 * time.
 */
package net.evnezo.trip.modules.model;

public class RespEstimatePriceModel {

    private String msg;
    private int code;
    private DataBean data;

    public String getMsg() { return msg;}

    public int getCode() { return code;}

    public DataBean getData() { return data;}

    public static class DataBean {

        /**
         * In fen (cents): PayHelper.changeF2Y turns it into yuan.
         */
        private int payMoney;
        private double kilometre;
        /**
         * The snake_case name matches the JSON key, because Gson maps by field name; the value
         * stays text and is not parsed.
         */
        private String estimate_time;

        public int getPayMoney() { return payMoney;}

        public double getKilometre() { return kilometre;}

        public String getEstimate_time() { return estimate_time;}
    }
}
