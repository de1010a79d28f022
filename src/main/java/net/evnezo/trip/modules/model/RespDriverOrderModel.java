package net.evnezo.trip.modules.model;

/**
 * Response of ApiService.handleOrder; nothing reads it.
 */
public class RespDriverOrderModel {
}
