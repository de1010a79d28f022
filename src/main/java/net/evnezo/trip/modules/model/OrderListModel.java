/*
 * Carries a list of orders as a response envelope: a status code, a message and a List of nested
 * DataBean records, each holding one order's place, coordinate, money, status and time fields. The
 * accessors store and return references as given, with no copying, checking or derived values.
 * Both types implement Serializable, so serializing an instance walks the list and every DataBean
 * in it; the runtime List and any objects in the Object-typed fields must be serializable too. No
 * serialVersionUID is declared, so the runtime derives one from the class shape and any field
 * change breaks reading older serialized forms.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;
import java.util.List;

public class OrderListModel implements Serializable{
    /**
     * Primitive int, so an unset code reads as 0.
     */
    private int code;

    /**
     * Accessors may appear before the field they read; Java resolves fields by name across the
     * whole class body, so declaration order has no effect here.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String msg;
    /**
     * Null until setData is called, which differs from an empty list: iterating getData() on a
     * fresh instance throws NullPointerException, whereas an empty list just yields no rows.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this model's contents.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Same field set as OrderItemModel.DataBean but a separate type, so neither can be assigned to
     * the other; reuse between the two means copying field by field.
     */
    public static class DataBean implements Serializable {

        private String orderId;
        /**
         * Coordinates are double and default to 0.0, a real value rather than a sign that none was
         * set.
         */
        private double startMlat;
        private double endMlon;
        private double endMlat;
        /**
         * Primitive long with default 0; payTime just below is Object and defaults to null, so the
         * two time kinds need different absence checks.
         */
        private long addTime;
        private Object payTime;
        /**
         * Money values are double, unlike the int prices in OderBillingDetailModel; converting to
         * int truncates, so 12.9 becomes 12.
         */
        private double orderOriginalPay;
        private double orderActualPay;
        /**
         * orderStatus, ifCoupons, ifPay and payStatus are plain ints with no range checks; any
         * int, including negatives, is stored as given.
         */
        private int orderStatus;
        private String endPlaceAddress;
        private Object couponsId;
        private int ifCoupons;
        private String userId;
        private Object couponsMoney;
        private Object remarks;
        private String startPlaceAddress;
        /**
         * Object-typed money fields accept any value; readers must check the runtime type before
         * casting to a number, or a mismatched cast throws ClassCastException.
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
