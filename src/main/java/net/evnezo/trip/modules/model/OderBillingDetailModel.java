/*
 * Holds a billing response as a status code, a message and one nested DataBean of distance and
 * price figures, each reached only through plain getters and setters. Nothing here computes or
 * checks values: every total is stored as given, so any relation between the fields has to be kept
 * by whoever fills them. Neither class declares Serializable, unlike the order models beside it.
 */
package net.evnezo.trip.modules.model;

public class OderBillingDetailModel {

    /**
     * Primitive int, so an unset code reads as 0 and cannot be told apart from a code of 0.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setData is called, so callers must check it before reading through it.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer instance and attached later with
     * setData.
     */
    public static class DataBean {

        /**
         * Kilometre figures mix types: initialKilometre and orderTotalKilometre are double, while
         * shortKilometre is int.
         */
        private double initialKilometre;
        private int exceedPrice;
        private int initialPrice;
        private double orderTotalKilometre;
        private int orderOriginalPay;
        private int orderActualPay;
        private int orderCouponsMoney;
        private int orderExceedPrice;
        /**
         * Being int, a fractional distance must be narrowed by the caller; a cast such as (int)
         * 3.7 drops the fraction and stores 3.
         */
        private int shortKilometre;
        private int shortExceedPrice;

        public int getShortKilometre() {
            return shortKilometre;
        }

        public void setShortKilometre(int shortKilometre) {
            this.shortKilometre = shortKilometre;
        }

        public int getShortExceedPrice() {
            return shortExceedPrice;
        }

        public void setShortExceedPrice(int shortExceedPrice) {
            this.shortExceedPrice = shortExceedPrice;
        }

        public int getExceedPrice() {
            return exceedPrice;
        }

        public void setExceedPrice(int exceedPrice) {
            this.exceedPrice = exceedPrice;
        }

        public double getOrderTotalKilometre() {
            return orderTotalKilometre;
        }

        public void setOrderTotalKilometre(double orderTotalKilometre) {
            this.orderTotalKilometre = orderTotalKilometre;
        }

        public int getOrderOriginalPay() {
            return orderOriginalPay;
        }

        public void setOrderOriginalPay(int orderOriginalPay) {
            this.orderOriginalPay = orderOriginalPay;
        }

        public int getOrderActualPay() {
            return orderActualPay;
        }

        public void setOrderActualPay(int orderActualPay) {
            this.orderActualPay = orderActualPay;
        }

        public int getOrderCouponsMoney() {
            return orderCouponsMoney;
        }

        public void setOrderCouponsMoney(int orderCouponsMoney) {
            this.orderCouponsMoney = orderCouponsMoney;
        }

        public int getInitialPrice() {
            return initialPrice;
        }

        public void setInitialPrice(int initialPrice) {
            this.initialPrice = initialPrice;
        }

        public double getInitialKilometre() {
            return initialKilometre;
        }

        public void setInitialKilometre(double initialKilometre) {
            this.initialKilometre = initialKilometre;
        }

        public int getOrderExceedPrice() {
            return orderExceedPrice;
        }

        public void setOrderExceedPrice(int orderExceedPrice) {
            this.orderExceedPrice = orderExceedPrice;
        }
    }
}
