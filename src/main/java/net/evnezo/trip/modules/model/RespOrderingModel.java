/*
 * Holds a reply made of a message, an integer code and a data object that pairs a driver record
 * with an order record. It uses the same mutable getter-and-setter layout as the end-of-order
 * reply but has its own nested classes. Many fields are typed Object, so they accept a value of
 * any type, including null, and hand it back untyped. Readers go through getData(), then
 * getDriver() or getOrder(), checking each for null, and must test an Object field with instanceof
 * before casting it. Serializing the tree also requires every object stored in those Object fields
 * to be serializable.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any change to the fields of this class or its nested classes
 * changes the derived id and stops previously serialized bytes from reading back.
 */
public class RespOrderingModel implements Serializable {
    private String msg;
    /**
     * A primitive that defaults to 0 when never set.
     */
    private int code;
    /**
     * Null until setData is called, so callers must guard it before reaching the driver or the
     * order.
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
     * Distinct from the DataBean classes nested in the other reply models despite sharing the
     * simple name; code that uses more than one must qualify it with its outer class.
     */
    public static class DataBean implements Serializable {
        private DriverBean driver;
        private OrderBean order;

        public DriverBean getDriver() {
            return driver;
        }

        public void setDriver(DriverBean driver) {
            this.driver = driver;
        }

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        /**
         * Driver record whose primitive fields (status, drivingAge, ifWork, ifAuthentication)
         * default to 0, while all its String and Object fields default to null.
         */
        public static class DriverBean implements Serializable {
            private String id;
            private String username;
            /**
             * Object-typed, so setRealName accepts a String, a number or any other object alike; a
             * reader must check the runtime type, and calling a method on it while it is unset
             * throws NullPointerException.
             */
            private Object realName;
            private String telephone;
            private int status;
            private int drivingAge;
            /**
             * This field, grade and totalOrderNumber share names with int fields of
             * RespEndOrderModel's UserBean but are Object here. Copying across therefore needs a
             * type check and a conversion: an Integer stored here becomes an int only after a
             * cast, and a Double cast to Integer throws ClassCastException.
             */
            private Object drivingCollectionTime;
            private Object grade;
            private Object totalOrderNumber;
            private Object scopeActivities;
            private int ifWork;
            private Object addTime;
            private int ifAuthentication;
            private Object approvalTime;
            private Object headPortrait;
            /**
             * Unlike the List<String> of the same name in RespEndOrderModel, this holds any
             * object, so a list read from here must be cast and its elements checked before use.
             */
            private Object authenticPicture;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            /**
             * Returns the stored reference as is; no conversion to String happens here.
             */
            public Object getRealName() {
                return realName;
            }

            public void setRealName(Object realName) {
                this.realName = realName;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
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

            public Object getDrivingCollectionTime() {
                return drivingCollectionTime;
            }

            public void setDrivingCollectionTime(Object drivingCollectionTime) {
                this.drivingCollectionTime = drivingCollectionTime;
            }

            public Object getGrade() {
                return grade;
            }

            public void setGrade(Object grade) {
                this.grade = grade;
            }

            public Object getTotalOrderNumber() {
                return totalOrderNumber;
            }

            public void setTotalOrderNumber(Object totalOrderNumber) {
                this.totalOrderNumber = totalOrderNumber;
            }

            public Object getScopeActivities() {
                return scopeActivities;
            }

            public void setScopeActivities(Object scopeActivities) {
                this.scopeActivities = scopeActivities;
            }

            public int getIfWork() {
                return ifWork;
            }

            public void setIfWork(int ifWork) {
                this.ifWork = ifWork;
            }

            public Object getAddTime() {
                return addTime;
            }

            public void setAddTime(Object addTime) {
                this.addTime = addTime;
            }

            public int getIfAuthentication() {
                return ifAuthentication;
            }

            public void setIfAuthentication(int ifAuthentication) {
                this.ifAuthentication = ifAuthentication;
            }

            public Object getApprovalTime() {
                return approvalTime;
            }

            public void setApprovalTime(Object approvalTime) {
                this.approvalTime = approvalTime;
            }

            public Object getHeadPortrait() {
                return headPortrait;
            }

            public void setHeadPortrait(Object headPortrait) {
                this.headPortrait = headPortrait;
            }

            public Object getAuthenticPicture() {
                return authenticPicture;
            }

            public void setAuthenticPicture(Object authenticPicture) {
                this.authenticPicture = authenticPicture;
            }
        }

        /**
         * Order record in which the coordinates, orderStatus, both pay totals, ifCoupons, ifPay,
         * payStatus and the two timestamps are primitives. The money shares, couponsId, payType,
         * payTime, remarks and driverTime are Object and may be null.
         */
        public static class OrderBean implements Serializable {
            private double endMlat;
            private String endPlaceAddress;
            private String startPlaceAddress;
            private double startMlon;
            private double startMlat;
            private double endMlon;
            private int orderStatus;
            /**
             * A double defaulting to 0.0, so an unset total looks the same as a zero total.
             */
            private double orderOriginalPay;
            private double orderActualPay;
            private Object couponsId;
            private int ifCoupons;
            private String userId;
            /**
             * To do arithmetic with this or the other Object amounts, cast to Number and call
             * intValue or doubleValue. While the field is unset the cast yields null, and the
             * method call then throws NullPointerException.
             */
            private Object couponsMoney;
            private Object systemDueMoney;
            private Object driverDueMoney;
            private Object systemActualMoney;
            private Object driverActualMoney;
            private Object payType;
            private int ifPay;
            private int payStatus;
            private Object payTime;
            /**
             * addTime and endTime are long here as in the end-of-order bean, while driverTime and
             * payTime are Object.
             */
            private long addTime;
            private long endTime;
            private Object remarks;
            private String driverId;
            /**
             * Object-typed, unlike the int field of the same name in RespEndOrderModel's order
             * bean.
             */
            private Object driverTime;
            private String orderId;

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

            /**
             * A plain String that is null until set, matching the String orderId in the other two
             * reply classes.
             */
            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }
        }
    }
}
