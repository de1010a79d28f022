/*
 * Holds a reply made of a text message, an integer code and a data object that pairs a user record
 * with an order record. All of these are plain mutable beans with one getter and one setter per
 * field. Nothing here validates or computes anything: every getter returns the stored value or
 * reference, and every setter overwrites it unchecked. A reader walks getData(), then getUser() or
 * getOrder(), and must check each step for null, because reference fields stay null until set.
 * Every nested type implements Serializable, so the whole tree can go through Java object
 * serialization as long as the lists it holds are serializable too.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field here changes it, and bytes written before the change then fail to read back
 * with InvalidClassException.
 */
public class RespEndOrderModel implements Serializable {
    private String msg;
    /**
     * Primitive, so an instance whose code was never set reports 0, which cannot be told apart
     * from an explicit 0.
     */
    private int code;
    /**
     * Null until setData is called; anything chaining getData().getOrder() throws
     * NullPointerException on a reply that was built without data.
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
     * Static nested, so it carries no hidden reference to an enclosing RespEndOrderModel and can
     * be created on its own; a non-static inner class would drag that outer instance into
     * serialization.
     */
    public static class DataBean implements Serializable {
        /**
         * user and order are independent and either may be null; nothing here ties setting one to
         * setting the other.
         */
        private UserBean user;
        private OrderBean order;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        /**
         * Per-user record in which the numeric fields are primitives defaulting to 0 and the
         * String and List fields default to null.
         */
        public static class UserBean implements Serializable {
            private String userid;
            private int grade;
            private int status;
            private int drivingAge;
            private int totalOrderNumber;
            /**
             * Stored as int, unlike lastTime and addTime below, which are long, so it cannot hold
             * values above 2147483647; changing its width also changes the derived serialization
             * id.
             */
            private int approvalTime;
            private String remarks;
            private long lastTime;
            private long addTime;
            private int ifWork;
            private int ifAuthentication;
            private String systemEvaluate;
            private String scopeActivities;
            private int drivingCollectionTime;
            /**
             * Declared as the List interface, so serialization succeeds only if the list object
             * actually stored here is itself serializable, as ArrayList is.
             */
            private List<String> authenticPicture;
            private List<String> drivingLicensePicture;

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getDrivingAge() {
                return drivingAge;
            }

            public void setDrivingAge(int drivingAge) {
                this.drivingAge = drivingAge;
            }

            public int getTotalOrderNumber() {
                return totalOrderNumber;
            }

            public void setTotalOrderNumber(int totalOrderNumber) {
                this.totalOrderNumber = totalOrderNumber;
            }

            public int getApprovalTime() {
                return approvalTime;
            }

            public void setApprovalTime(int approvalTime) {
                this.approvalTime = approvalTime;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public long getLastTime() {
                return lastTime;
            }

            public void setLastTime(long lastTime) {
                this.lastTime = lastTime;
            }

            public long getAddTime() {
                return addTime;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public int getIfWork() {
                return ifWork;
            }

            public void setIfWork(int ifWork) {
                this.ifWork = ifWork;
            }

            public int getIfAuthentication() {
                return ifAuthentication;
            }

            public void setIfAuthentication(int ifAuthentication) {
                this.ifAuthentication = ifAuthentication;
            }

            public String getSystemEvaluate() {
                return systemEvaluate;
            }

            public void setSystemEvaluate(String systemEvaluate) {
                this.systemEvaluate = systemEvaluate;
            }

            public String getScopeActivities() {
                return scopeActivities;
            }

            public void setScopeActivities(String scopeActivities) {
                this.scopeActivities = scopeActivities;
            }

            public int getDrivingCollectionTime() {
                return drivingCollectionTime;
            }

            public void setDrivingCollectionTime(int drivingCollectionTime) {
                this.drivingCollectionTime = drivingCollectionTime;
            }

            /**
             * Returns the stored list itself rather than a copy, so a caller adding or removing
             * elements through it changes this bean.
             */
            public List<String> getAuthenticPicture() {
                return authenticPicture;
            }

            /**
             * Keeps the caller's list reference and accepts null; later changes the caller makes
             * to that same list show up here.
             */
            public void setAuthenticPicture(List<String> authenticPicture) {
                this.authenticPicture = authenticPicture;
            }

            public List<String> getDrivingLicensePicture() {
                return drivingLicensePicture;
            }

            public void setDrivingLicensePicture(List<String> drivingLicensePicture) {
                this.drivingLicensePicture = drivingLicensePicture;
            }
        }

        /**
         * Order record whose amount fields are split by type: couponsMoney and the due and actual
         * shares are int and hold whole numbers only, while orderOriginalPay and orderActualPay
         * are double and may carry fractions.
         */
        public static class OrderBean implements Serializable {
            private String couponsId;
            private int couponsMoney;
            private int systemDueMoney;
            /**
             * The start and end coordinate pairs are spread over non-adjacent fields, namely
             * startMlon here and startMlat, endMlon and endMlat further down; each defaults to
             * 0.0, so an unset point reads as 0.0, 0.0.
             */
            private double startMlon;
            private int driverDueMoney;
            private int systemActualMoney;
            private int driverActualMoney;
            private double startMlat;
            /**
             * addTime and endTime are long while driverTime and payTime are int, so only this pair
             * can exceed 2147483647.
             */
            private long addTime;
            private long endTime;
            private int driverTime;
            private String orderId;
            private String userId;
            private int orderStatus;
            private double endMlon;
            /**
             * Nothing in this bean links this flag to couponsId or couponsMoney; each is set and
             * read on its own.
             */
            private int ifCoupons;
            private String driverId;
            private int payStatus;
            private int ifPay;
            /**
             * Held as binary floating point, so a value such as 0.1 is not stored exactly, and
             * adding such values together can differ from decimal arithmetic in the last digits.
             */
            private double orderOriginalPay;
            private double orderActualPay;
            private double endMlat;
            private String endPlaceAddress;
            private String startPlaceAddress;
            /**
             * A String here, while the order bean in RespOrderingModel types its remarks as
             * Object.
             */
            private String remarks;
            private int payType;
            private int payTime;

            public String getCouponsId() {
                return couponsId;
            }

            public void setCouponsId(String couponsId) {
                this.couponsId = couponsId;
            }

            public int getCouponsMoney() {
                return couponsMoney;
            }

            public void setCouponsMoney(int couponsMoney) {
                this.couponsMoney = couponsMoney;
            }

            public int getSystemDueMoney() {
                return systemDueMoney;
            }

            public void setSystemDueMoney(int systemDueMoney) {
                this.systemDueMoney = systemDueMoney;
            }

            public double getStartMlon() {
                return startMlon;
            }

            public void setStartMlon(double startMlon) {
                this.startMlon = startMlon;
            }

            public int getDriverDueMoney() {
                return driverDueMoney;
            }

            public void setDriverDueMoney(int driverDueMoney) {
                this.driverDueMoney = driverDueMoney;
            }

            public int getSystemActualMoney() {
                return systemActualMoney;
            }

            public void setSystemActualMoney(int systemActualMoney) {
                this.systemActualMoney = systemActualMoney;
            }

            public int getDriverActualMoney() {
                return driverActualMoney;
            }

            public void setDriverActualMoney(int driverActualMoney) {
                this.driverActualMoney = driverActualMoney;
            }

            public double getStartMlat() {
                return startMlat;
            }

            public void setStartMlat(double startMlat) {
                this.startMlat = startMlat;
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

            public int getDriverTime() {
                return driverTime;
            }

            public void setDriverTime(int driverTime) {
                this.driverTime = driverTime;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }

            public double getEndMlon() {
                return endMlon;
            }

            public void setEndMlon(double endMlon) {
                this.endMlon = endMlon;
            }

            public int getIfCoupons() {
                return ifCoupons;
            }

            public void setIfCoupons(int ifCoupons) {
                this.ifCoupons = ifCoupons;
            }

            public String getDriverId() {
                return driverId;
            }

            public void setDriverId(String driverId) {
                this.driverId = driverId;
            }

            public int getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(int payStatus) {
                this.payStatus = payStatus;
            }

            public int getIfPay() {
                return ifPay;
            }

            public void setIfPay(int ifPay) {
                this.ifPay = ifPay;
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

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public int getPayType() {
                return payType;
            }

            public void setPayType(int payType) {
                this.payType = payType;
            }

            public int getPayTime() {
                return payTime;
            }

            /**
             * Like every setter in this file, it stores the argument as given, so zero or negative
             * values pass through unchanged.
             */
            public void setPayTime(int payTime) {
                this.payTime = payTime;
            }
        }
    }
}
