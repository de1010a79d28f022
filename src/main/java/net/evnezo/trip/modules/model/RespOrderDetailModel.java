/*
 * Order detail response: a code plus data holding the driver's id and name and the order itself
 * (id, start and end addresses, end time, original and actual pay, pay and order status). Every
 * field is read through getters. A nested object missing from the JSON leaves its getter returning
 * null.
 */
package net.evnezo.trip.modules.model;

public class RespOrderDetailModel {

    private int code;
    private DataBean data;

    public int getCode() { return code;}

    public DataBean getData() { return data;}

    public static class DataBean {

        private DriverInfoBean driverInfo;
        private OrderInfoBean orderInfo;

        public DriverInfoBean getDriverInfo() { return driverInfo;}

        public OrderInfoBean getOrderInfo() { return orderInfo;}

        public static class DriverInfoBean {

            private String id;
            private String realName;

            public String getId() { return id;}

            public String getRealName() { return realName;}
        }

        public static class OrderInfoBean {

            private String orderId;
            private String startPlaceAddress;
            private String endPlaceAddress;
            /**
             * Milliseconds since the epoch.
             */
            private long endTime;
            /**
             * In fen (cents): PayHelper.changeF2Y turns it into yuan.
             */
            private double orderOriginalPay;
            /**
             * Stored as a double like orderOriginalPay; no conversion is applied here.
             */
            private double orderActualPay;
            /**
             * This int status is passed through as the backend sends it; nothing in this class
             * interprets it.
             */
            private int payStatus;
            private int orderStatus;

            public String getOrderId() { return orderId;}

            public String getStartPlaceAddress() { return startPlaceAddress;}

            public String getEndPlaceAddress() { return endPlaceAddress;}

            public long getEndTime() { return endTime;}

            public double getOrderOriginalPay() { return orderOriginalPay;}

            public double getOrderActualPay() { return orderActualPay;}

            public int getPayStatus() { return payStatus;}

            public int getOrderStatus() { return orderStatus;}
        }
    }
}
