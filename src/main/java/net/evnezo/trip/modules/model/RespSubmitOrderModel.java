/*
 * Holds the reply to a submitted order: a message, an integer code and a single order record,
 * stored in mutable beans with one getter and one setter per field. Unlike the other reply
 * classes, both levels override toString, so printing a reply renders every field of the order
 * inline. Many order fields are typed Object and can hold any value or null. Both classes
 * implement Serializable, which also requires any object placed in those Object fields to be
 * serializable.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or retyping a field changes the derived id and breaks
 * reading back earlier serialized replies.
 */
public class RespSubmitOrderModel implements Serializable {

    private String msg;
    private int code;
    /**
     * Null until set; toString prints it as data=null rather than failing.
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

    @Override
    public String toString() {
        // Builds the text by concatenation, quoting only msg, and renders data through
        // DataBean.toString. With msg "ok", code 0 and no data, it yields
        // RespSubmitOrderModel{msg='ok', code=0, data=null}.
        return "RespSubmitOrderModel{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Flat order record with no nested driver or user. Here even ifCoupons, ifPay,
     * orderOriginalPay, orderActualPay and endTime are Object, while orderStatus, payStatus,
     * addTime and the coordinates stay primitive.
     */
    public static class DataBean implements Serializable {
        private String orderId;
        private double endMlat;
        private String endPlaceAddress;
        private String startPlaceAddress;
        private double startMlon;
        private double startMlat;
        private double endMlon;
        private int orderStatus;
        /**
         * Object here but double in the other reply order beans, so a value copied across must be
         * checked and converted, and unboxing it while null throws NullPointerException.
         */
        private Object orderOriginalPay;
        private Object orderActualPay;
        private Object couponsId;
        private Object ifCoupons;
        private String userId;
        private Object couponsMoney;
        private Object systemDueMoney;
        private Object driverDueMoney;
        private Object systemActualMoney;
        private Object driverActualMoney;
        private Object payType;
        private Object ifPay;
        private int payStatus;
        private Object payTime;
        /**
         * addTime is long and defaults to 0, while endTime just below is Object and defaults to
         * null.
         */
        private long addTime;
        private Object endTime;
        private Object remarks;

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

        public Object getOrderOriginalPay() {
            return orderOriginalPay;
        }

        public void setOrderOriginalPay(Object orderOriginalPay) {
            this.orderOriginalPay = orderOriginalPay;
        }

        public Object getOrderActualPay() {
            return orderActualPay;
        }

        public void setOrderActualPay(Object orderActualPay) {
            this.orderActualPay = orderActualPay;
        }

        public Object getCouponsId() {
            return couponsId;
        }

        public void setCouponsId(Object couponsId) {
            this.couponsId = couponsId;
        }

        public Object getIfCoupons() {
            return ifCoupons;
        }

        public void setIfCoupons(Object ifCoupons) {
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

        public Object getIfPay() {
            return ifPay;
        }

        public void setIfPay(Object ifPay) {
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

        public Object getEndTime() {
            return endTime;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public Object getRemarks() {
            return remarks;
        }

        public void setRemarks(Object remarks) {
            this.remarks = remarks;
        }

        @Override
        public String toString() {
            // Lists all 25 fields in declaration order and single-quotes only the three String
            // fields. Null references print as null, and Object fields print through their own
            // toString. A field added to this class appears in this output only if it is added
            // here as well.
            return "DataBean{" +
                    "orderId='" + orderId + '\'' +
                    ", endMlat=" + endMlat +
                    ", endPlaceAddress='" + endPlaceAddress + '\'' +
                    ", startPlaceAddress='" + startPlaceAddress + '\'' +
                    ", startMlon=" + startMlon +
                    ", startMlat=" + startMlat +
                    ", endMlon=" + endMlon +
                    ", orderStatus=" + orderStatus +
                    ", orderOriginalPay=" + orderOriginalPay +
                    ", orderActualPay=" + orderActualPay +
                    ", couponsId=" + couponsId +
                    ", ifCoupons=" + ifCoupons +
                    ", userId='" + userId + '\'' +
                    ", couponsMoney=" + couponsMoney +
                    ", systemDueMoney=" + systemDueMoney +
                    ", driverDueMoney=" + driverDueMoney +
                    ", systemActualMoney=" + systemActualMoney +
                    ", driverActualMoney=" + driverActualMoney +
                    ", payType=" + payType +
                    ", ifPay=" + ifPay +
                    ", payStatus=" + payStatus +
                    ", payTime=" + payTime +
                    ", addTime=" + addTime +
                    ", endTime=" + endTime +
                    ", remarks=" + remarks +
                    '}';
        }
    }
}
