package net.evnezo.trip.modules.model;

/**
 * The passenger's reply to a WebSocket frame: the frame's code and its info_id.
 */
public class SocketOrderReqModel {

    private int code;
    private String msg;
    private DataBean data;

    public void setCode(int code) { this.code = code;}

    public void setMsg(String msg) { this.msg = msg;}

    public void setData(DataBean data) { this.data = data;}

    public static class DataBean {

        private String info_id;

        public void setInfo_id(String info_id) { this.info_id = info_id;}
    }
}
