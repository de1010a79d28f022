/*
 * Holds a three-part response: a text msg, an int code and a nested DataBean carrying one order's
 * record of ids, amounts, coordinates, addresses, times and status numbers. Every field is reached
 * only through its plain getter and setter, with no checks, conversions or derived values, so
 * whatever is set is returned unchanged. Both the outer class and DataBean implement Serializable
 * and hold only primitives, Strings and each other, so the whole object can go through Java
 * serialization.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;

/**
 * No constructor is declared, so an instance starts from the implicit no-argument one with msg and
 * data null and code 0 until the setters run.
 */
public class SocketDriverOrderRespModel implements Serializable {

    private String msg;
    private int code;

    public String getMsg() { return msg;}

    public void setMsg(String msg) { this.msg = msg;}

    public int getCode() { return code;}

    public void setCode(int code) { this.code = code;}
    /**
     * data stays null when nothing sets it, so calling a DataBean getter through getData() throws
     * NullPointerException until setData has run.
     */
    private DataBean data;

    public DataBean getData() { return data;}

    public void setData(DataBean data) { this.data = data;}

    /**
     * DataBean is static, so it can be created without an outer instance; each field defaults to
     * 0, 0.0 or null until its setter is called.
     */
    public static class DataBean implements Serializable{

        /**
         * addTime is a long, so it holds values above 2,147,483,647, the largest int, whereas the
         * String time fields below carry their text as given.
         */
        private long addTime;
        private String couponsId;
        /**
         * The money fields here are int, so they hold whole numbers only; a value such as 12.5
         * cannot be stored in them.
         */
        private int couponsMoney;
        private int driverActualMoney;
        private int driverDueMoney;
        private String driverId;
        /**
         * driverTime, endTime and payTime are Strings in this class, while the matching fields in
         * SocketDriverOrderTimeOutRespModel are int or long, so values can't be copied between the
         * two DataBean types without conversion.
         */
        private String driverTime;
        /**
         * Start and end positions are stored as separate doubles with no range check, so any
         * double, including NaN, is accepted as given.
         */
        private double endMlat;
        private double endMlon;
        private String endPlaceAddress;
        private String endTime;
        /**
         * ifCoupons, ifPay, orderStatus, payStatus and payType are plain ints; no values are
         * defined or checked here, so their meaning rests with the code that sets and reads them.
         */
        private int ifCoupons;
        private int ifPay;
        private int orderActualPay;
        private String orderId;
        private int orderOriginalPay;
        private int orderStatus;
        private int payStatus;
        private String payTime;
        private int payType;
        private String remarks;
        private double startMlat;
        private double startMlon;
        private String startPlaceAddress;
        private int systemActualMoney;
        private int systemDueMoney;
        private String userId;

        public long getAddTime() { return addTime;}

        public void setAddTime(long addTime) { this.addTime = addTime;}

        public String getCouponsId() { return couponsId;}

        public void setCouponsId(String couponsId) { this.couponsId = couponsId;}

        public int getCouponsMoney() { return couponsMoney;}

        public void setCouponsMoney(int couponsMoney) { this.couponsMoney = couponsMoney;}

        public int getDriverActualMoney() { return driverActualMoney;}

        public void setDriverActualMoney(int driverActualMoney) { this.driverActualMoney = driverActualMoney;}

        public int getDriverDueMoney() { return driverDueMoney;}

        public void setDriverDueMoney(int driverDueMoney) { this.driverDueMoney = driverDueMoney;}

        public String getDriverId() { return driverId;}

        public void setDriverId(String driverId) { this.driverId = driverId;}

        public String getDriverTime() { return driverTime;}

        public void setDriverTime(String driverTime) { this.driverTime = driverTime;}

        public double getEndMlat() { return endMlat;}

        public void setEndMlat(double endMlat) { this.endMlat = endMlat;}

        public double getEndMlon() { return endMlon;}

        public void setEndMlon(double endMlon) { this.endMlon = endMlon;}

        public String getEndPlaceAddress() { return endPlaceAddress;}

        public void setEndPlaceAddress(String endPlaceAddress) { this.endPlaceAddress = endPlaceAddress;}

        public String getEndTime() { return endTime;}

        public void setEndTime(String endTime) { this.endTime = endTime;}

        public int getIfCoupons() { return ifCoupons;}

        public void setIfCoupons(int ifCoupons) { this.ifCoupons = ifCoupons;}

        public int getIfPay() { return ifPay;}

        public void setIfPay(int ifPay) { this.ifPay = ifPay;}

        public int getOrderActualPay() { return orderActualPay;}

        public void setOrderActualPay(int orderActualPay) { this.orderActualPay = orderActualPay;}

        public String getOrderId() { return orderId;}

        public void setOrderId(String orderId) { this.orderId = orderId;}

        public int getOrderOriginalPay() { return orderOriginalPay;}

        public void setOrderOriginalPay(int orderOriginalPay) { this.orderOriginalPay = orderOriginalPay;}

        public int getOrderStatus() { return orderStatus;}

        public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus;}

        public int getPayStatus() { return payStatus;}

        public void setPayStatus(int payStatus) { this.payStatus = payStatus;}

        public String getPayTime() { return payTime;}

        public void setPayTime(String payTime) { this.payTime = payTime;}

        public int getPayType() { return payType;}

        public void setPayType(int payType) { this.payType = payType;}

        public String getRemarks() { return remarks;}

        public void setRemarks(String remarks) { this.remarks = remarks;}

        public double getStartMlat() { return startMlat;}

        public void setStartMlat(double startMlat) { this.startMlat = startMlat;}

        public double getStartMlon() { return startMlon;}

        public void setStartMlon(double startMlon) { this.startMlon = startMlon;}

        public String getStartPlaceAddress() { return startPlaceAddress;}

        public void setStartPlaceAddress(String startPlaceAddress) { this.startPlaceAddress = startPlaceAddress;}

        public int getSystemActualMoney() { return systemActualMoney;}

        public void setSystemActualMoney(int systemActualMoney) { this.systemActualMoney = systemActualMoney;}

        public int getSystemDueMoney() { return systemDueMoney;}

        public void setSystemDueMoney(int systemDueMoney) { this.systemDueMoney = systemDueMoney;}

        public String getUserId() { return userId;}

        public void setUserId(String userId) { this.userId = userId;}
    }
}
