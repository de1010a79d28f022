package net.evnezo.trip.modules.model;

/**
 * Code-5 WebSocket frame (the passenger is on board); used only as an EventBus event.
 */
public class SocketDriverOrderIngRespModel {
}
