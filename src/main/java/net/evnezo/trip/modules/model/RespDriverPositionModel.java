/*
 * Driver position response: a code plus one latitude/longitude point in data.
 */
package net.evnezo.trip.modules.model;

public class RespDriverPositionModel {

    private int code;
    private DataBean data;

    public int getCode() { return code;}

    public DataBean getData() { return data;}

    public static class DataBean {

        private double lat;
        private double lon;

        public double getLat() { return lat;}

        public double getLon() { return lon;}
    }
}
