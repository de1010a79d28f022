/*
 * Holds a response of msg, code and a DataBean that pairs an info_id string with a further nested
 * OrderBean carrying one order's ids, amounts, coordinates, addresses, times and status numbers.
 * Reading an order field takes two hops, getData().getOrder(), and either step returns null until
 * its setter has run. All three classes implement Serializable and contain only primitives,
 * Strings and each other, and every accessor is a plain pass-through with no checks or
 * conversions.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;

/**
 * No constructor is declared, so a new instance has msg and data null and code 0.
 */
public class SocketOrderFinishModel implements Serializable{

    private String msg;
    private int code;

    public String getMsg() { return msg;}

    public void setMsg(String msg) { this.msg = msg;}

    public int getCode() { return code;}

    public void setCode(int code) { this.code = code;}
    /**
     * data stays null until setData runs, so getData() must be checked before getOrder() is called
     * on it.
     */
    private DataBean data;

    public DataBean getData() { return data;}

    public void setData(DataBean data) { this.data = data;}

    /**
     * DataBean adds a level that the other two response models lack: the order record sits in its
     * order field rather than directly in data.
     */
    public static class DataBean implements Serializable {

        /**
         * info_id keeps its underscore name as declared, and its accessors are getInfo_id and
         * setInfo_id, so any code that relies on accessor names must use that exact form.
         */
        private String info_id;
        private OrderBean order;

        public String getInfo_id() { return info_id;}

        public void setInfo_id(String info_id) { this.info_id = info_id;}

        public OrderBean getOrder() { return order;}

        public void setOrder(OrderBean order) { this.order = order;}

        /**
         * OrderBean has the same field names as the DataBean classes in SocketDriverOrderRespModel
         * and SocketDriverOrderTimeOutRespModel, but differs from them in several field types.
         */
        public static class OrderBean implements Serializable {

            private long addTime;
            private String couponsId;
            private int couponsMoney;
            private int driverActualMoney;
            private int driverDueMoney;
            private String driverId;
            /**
             * driverTime is a long here, an int in SocketDriverOrderTimeOutRespModel and a String
             * in SocketDriverOrderRespModel; a long holds values above 2,147,483,647, the int
             * limit.
             */
            private long driverTime;
            private double endMlat;
            private double endMlon;
            private String endPlaceAddress;
            private long endTime;
            private int ifCoupons;
            private int ifPay;
            /**
             * orderActualPay and orderOriginalPay are double here, so a value such as 12.5 is kept
             * exactly, while the other money fields, and these two in the other models, are int
             * and hold whole numbers only.
             */
            private double orderActualPay;
            private String orderId;
            private double orderOriginalPay;
            private int orderStatus;
            private int payStatus;
            /**
             * payTime is an int even though addTime, driverTime and endTime in this class are
             * long, so it cannot hold values above 2,147,483,647.
             */
            private int payTime;
            private int payType;
            private String remarks;
            /**
             * Coordinates are plain doubles with no range check, so any double value is stored as
             * given.
             */
            private double startMlat;
            private double startMlon;
            private String startPlaceAddress;
            /**
             * systemActualMoney and systemDueMoney stay int, unlike the two double pay fields
             * above, so sums mixing them produce a double result.
             */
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

            public long getDriverTime() { return driverTime;}

            public void setDriverTime(long driverTime) { this.driverTime = driverTime;}

            public double getEndMlat() { return endMlat;}

            public void setEndMlat(double endMlat) { this.endMlat = endMlat;}

            public double getEndMlon() { return endMlon;}

            public void setEndMlon(double endMlon) { this.endMlon = endMlon;}

            public String getEndPlaceAddress() { return endPlaceAddress;}

            public void setEndPlaceAddress(String endPlaceAddress) { this.endPlaceAddress = endPlaceAddress;}

            public long getEndTime() { return endTime;}

            public void setEndTime(long endTime) { this.endTime = endTime;}

            public int getIfCoupons() { return ifCoupons;}

            public void setIfCoupons(int ifCoupons) { this.ifCoupons = ifCoupons;}

            public int getIfPay() { return ifPay;}

            public void setIfPay(int ifPay) { this.ifPay = ifPay;}

            public double getOrderActualPay() { return orderActualPay;}

            public void setOrderActualPay(double orderActualPay) { this.orderActualPay = orderActualPay;}

            public String getOrderId() { return orderId;}

            public void setOrderId(String orderId) { this.orderId = orderId;}

            public double getOrderOriginalPay() { return orderOriginalPay;}

            public void setOrderOriginalPay(double orderOriginalPay) { this.orderOriginalPay = orderOriginalPay;}

            public int getOrderStatus() { return orderStatus;}

            public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus;}

            public int getPayStatus() { return payStatus;}

            public void setPayStatus(int payStatus) { this.payStatus = payStatus;}

            public int getPayTime() { return payTime;}

            public void setPayTime(int payTime) { this.payTime = payTime;}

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
}
