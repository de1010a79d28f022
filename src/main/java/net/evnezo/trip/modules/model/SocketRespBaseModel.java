package net.evnezo.trip.modules.model;

/**
 * Only the code of a WebSocket frame; the frame is parsed again into the model for that code.
 */
public class SocketRespBaseModel {

    private int code;

    public int getCode() { return code;}
}
