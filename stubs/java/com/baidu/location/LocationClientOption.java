// Stand-in for the Baidu Location SDK's LocationClientOption: which providers to use, how often, and whether to look up addresses (no location service; see README)
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;
    boolean needLocationDescribe;
    boolean openGps;
    int scanSpan;

    /** Address text and city; with setIsNeedLocationDescribe, either makes LocationClient ask Geocoder. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between fixes. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    // Altitude and POI lists are not reported, and coordinates pass through unchanged.

    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
    }

    public void setCoorType(String coorType) {
    }
}
