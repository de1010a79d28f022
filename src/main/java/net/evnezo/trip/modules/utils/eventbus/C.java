/*
 * Integer codes identifying event-bus events, grouped in the nested EventCode class.
 */
package net.evnezo.trip.modules.utils.eventbus;

/**
 * 事件 Code
 */
public final class C {

    /**
     * Values run upward from 1000; each must stay distinct so handlers matching on the code can
     * tell events apart.
     */
    public static final class EventCode {

        /**
         * 司机位置 位置
         */
        public static final int OrderPosition = 1000;
        /**
         * 到达乘客位置 开始行程
         */
        public static final int CustomerArrival = 1001;

        public static final int DriverOvertime = 1002;
        /**
         * 订单完成
         */
        public static final int OrderFinish = 1003;
    }
}
