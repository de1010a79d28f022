/*
 * Holds the same start point, end point and userId fields as ReqSubmitOrderModel plus placeTime,
 * ifPlace and comNumber, all through plain getters and setters with no validation. The two classes
 * share no supertype, so code handling both must read each one separately.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;

/**
 * Serializable with only primitive and String fields, so every instance can be written; no
 * serialVersionUID is declared, so the runtime derives it from the fields.
 */
public class ReqSubscribeOrderModel implements Serializable{

    private double endMlon;
    private String startPlaceAddress;
    private double startMlon;
    private double startMlat;
    private double endMlat;
    private String endPlaceAddress;
    private String userId;
    /**
     * Primitive long defaulting to 0, and ifPlace is an int defaulting to 0; nothing here ties
     * placeTime to ifPlace, so either can be set without the other.
     */
    private long placeTime;
    private int ifPlace;
    private String comNumber;

    public int getIfPlace() {
        return ifPlace;
    }

    public void setIfPlace(int ifPlace) {
        this.ifPlace = ifPlace;
    }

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

    public String getComNumber() {
        return comNumber;
    }

    public void setComNumber(String comNumber) {
        this.comNumber = comNumber;
    }

    public long getPlaceTime() {
        return placeTime;
    }

    public void setPlaceTime(long placeTime) {
        this.placeTime = placeTime;
    }
}
