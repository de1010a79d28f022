/*
 * Carries one order as a response envelope whose data field points to a single nested DataBean
 * holding the order's place, coordinate, money, status and time fields. All access is through
 * getters and setters that store and return references unchanged, with no checks or derived
 * values. Both types take part in Java serialization, so every field reached from an instance,
 * including whatever objects sit in the Object-typed fields, has to be serializable for
 * writeObject to succeed. Neither declares a serialVersionUID, so the runtime computes one from
 * the class shape, and adding, removing or retyping a field makes earlier serialized forms
 * unreadable.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;

/**
 * Single-order response envelope: status code, message and one DataBean. The outer class and the
 * nested DataBean declare Serializable.
 */
public class OrderItemModel implements Serializable{

    /**
     * Primitive int defaults to 0, so a response that never set it looks the same as one carrying
     * code 0.
     */
    private int code;
    private String msg;
    /**
     * Null until set; a fresh envelope has no DataBean, so getData().getOrderId() on it throws
     * NullPointerException.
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
     * Its field set matches OrderListModel.DataBean exactly, yet the two are separate types, so
     * moving an order from a list into this envelope means copying every field one by one.
     */
    public static class DataBean implements Serializable {

        private String orderId;
        /**
         * Coordinates are double; unset ones read as 0.0, which is a valid number and not a marker
         * of absence.
         */
        private double startMlat;
        private double endMlon;
        private double endMlat;
        /**
         * addTime and endTime are primitive long and default to 0, while payTime and driverTime
         * are Object and default to null, so the two kinds need different absence checks.
         */
        private long addTime;
        /**
         * Declared as Object, so any value type can be stored and a reader must check its runtime
         * class before casting; a cast to the wrong type throws ClassCastException.
         */
        private Object payTime;
        /**
         * Money here is double, unlike the int price fields of OderBillingDetailModel, so copying
         * between them needs an explicit narrowing cast that drops fractions.
         */
        private double orderOriginalPay;
        private double orderActualPay;
        private int orderStatus;
        private String endPlaceAddress;
        /**
         * couponsId and couponsMoney are Object while ifCoupons is int; nothing in this class ties
         * their values together, so setting one leaves the others as they were.
         */
        private Object couponsId;
        private int ifCoupons;
        private String userId;
        private Object couponsMoney;
        private Object remarks;
        private String startPlaceAddress;
        /**
         * The due and actual money fields are Object-typed, so each may hold null; arithmetic on
         * them requires casting to a number type first.
         */
        private Object systemDueMoney;
        private Object driverDueMoney;
        private double startMlon;
        private Object systemActualMoney;
        private Object driverActualMoney;
        private Object payType;
        private int ifPay;
        private int payStatus;
        private long endTime;
        private String driverId;
        private Object driverTime;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public double getEndMlat() {
            return endMlat;
        }

        public void setEndMlat(double endMlat) {
            this.endMlat = endMlat;
        }

        public String getEndPlaceAddress() {
            return endPlaceAddress;
        }

        public void setEndPlaceAddress(String endPlaceAddress) {
            this.endPlaceAddress = endPlaceAddress;
        }

        public String getStartPlaceAddress() {
            return startPlaceAddress;
        }

        public void setStartPlaceAddress(String startPlaceAddress) {
            this.startPlaceAddress = startPlaceAddress;
        }

        public double getStartMlon() {
            return startMlon;
        }

        public void setStartMlon(double startMlon) {
            this.startMlon = startMlon;
        }

        public double getStartMlat() {
            return startMlat;
        }

        public void setStartMlat(double startMlat) {
            this.startMlat = startMlat;
        }

        public double getEndMlon() {
            return endMlon;
        }

        public void setEndMlon(double endMlon) {
            this.endMlon = endMlon;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public double getOrderOriginalPay() {
            return orderOriginalPay;
        }

        public void setOrderOriginalPay(double orderOriginalPay) {
            this.orderOriginalPay = orderOriginalPay;
        }

        public double getOrderActualPay() {
            return orderActualPay;
        }

        public void setOrderActualPay(double orderActualPay) {
            this.orderActualPay = orderActualPay;
        }

        public Object getCouponsId() {
            return couponsId;
        }

        public void setCouponsId(Object couponsId) {
            this.couponsId = couponsId;
        }

        public int getIfCoupons() {
            return ifCoupons;
        }

        public void setIfCoupons(int ifCoupons) {
            this.ifCoupons = ifCoupons;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Object getCouponsMoney() {
            return couponsMoney;
        }

        public void setCouponsMoney(Object couponsMoney) {
            this.couponsMoney = couponsMoney;
        }

        public Object getSystemDueMoney() {
            return systemDueMoney;
        }

        public void setSystemDueMoney(Object systemDueMoney) {
            this.systemDueMoney = systemDueMoney;
        }

        public Object getDriverDueMoney() {
            return driverDueMoney;
        }

        public void setDriverDueMoney(Object driverDueMoney) {
            this.driverDueMoney = driverDueMoney;
        }

        public Object getSystemActualMoney() {
            return systemActualMoney;
        }

        public void setSystemActualMoney(Object systemActualMoney) {
            this.systemActualMoney = systemActualMoney;
        }

        public Object getDriverActualMoney() {
            return driverActualMoney;
        }

        public void setDriverActualMoney(Object driverActualMoney) {
            this.driverActualMoney = driverActualMoney;
        }

        public Object getPayType() {
            return payType;
        }

        public void setPayType(Object payType) {
            this.payType = payType;
        }

        public int getIfPay() {
            return ifPay;
        }

        public void setIfPay(int ifPay) {
            this.ifPay = ifPay;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public Object getPayTime() {
            return payTime;
        }

        public void setPayTime(Object payTime) {
            this.payTime = payTime;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public Object getRemarks() {
            return remarks;
        }

        public void setRemarks(Object remarks) {
            this.remarks = remarks;
        }

        public String getDriverId() {
            return driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public Object getDriverTime() {
            return driverTime;
        }

        public void setDriverTime(Object driverTime) {
            this.driverTime = driverTime;
        }
    }
}
