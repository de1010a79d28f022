/*
 * Gathers a start point, an end point and a userId as plain fields behind getters and setters,
 * with no validation or derived values. Coordinates are primitive doubles defaulting to 0.0, while
 * the address strings and userId stay null until set.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;

/**
 * Implements Serializable with only String and double fields, so every instance can be serialized;
 * without a declared serialVersionUID, changing the fields alters the derived one.
 */
public class ReqSubmitOrderModel implements Serializable{

    private double endMlon;
    private String startPlaceAddress;
    private double startMlon;
    private double startMlat;
    private double endMlat;
    private String endPlaceAddress;
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getStartPlaceAddress() {
        return startPlaceAddress;
    }

    public void setStartPlaceAddress(String startPlaceAddress) {
        this.startPlaceAddress = startPlaceAddress;
    }

    public double getEndMlon() {
        return endMlon;
    }

    public void setEndMlon(double endMlon) {
        this.endMlon = endMlon;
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

}
