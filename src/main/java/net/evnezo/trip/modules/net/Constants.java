/*
 * Holds the fixed addresses, the web-socket URL template and the payment identifiers the network
 * code reads; nothing is computed here.
 */
package net.evnezo.trip.modules.net;

public class Constants {

    //  服务器地址
    public static final String HOST = "https://chuxing.company.example";
    //  开发服务器地址
    public static final String DEV_HOST = "http://192.168.1.178:8080";
    // 官网地址
    public static final String BOTONG_HOME_URL = "http://www.company.example/";
    public static final String BOTONG_MALL_URL = "https://o2o.company.example/";

    //  认证页面地址
    public static final String TAXI_AUTH_URL = "http://trip.company.example/h5/taxi/auth/";
    //  websocket开头
    public static final String WEB_SOCKET_SCHEME = "ws";
    /**
     * A format template: WebSocketHelper fills the first %s with the user id and the second with
     * the token, unless the trip.ws system property supplies another template.
     */
    public static final String WEB_SOCKET_URL = "ws://203.0.113.10:8088/online_taxi/websocket/%s?token=%s";

    // 微信支付appid
    public static final String APP_ID = "YOUR_WX_APP_ID";
    //商户号
    public static final String PARTENER_ID = "YOUR_PARTNER_ID";
    //来源
    public static final String SOURCE = "0";
}
