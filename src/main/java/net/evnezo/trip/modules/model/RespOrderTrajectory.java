/*
 * Route response parsed by Gson. data keeps the order of the JSON array, and it stays null if the
 * array is absent.
 */
package net.evnezo.trip.modules.model;

import java.util.List;

/**
 * The points of an order's route, in order.
 */
public class RespOrderTrajectory {

    private int code;
    private List<DataBean> data;

    public int getCode() { return code;}

    public List<DataBean> getData() { return data;}

    public static class DataBean {

        private double lat;
        private double lon;

        public double getLat() { return lat;}

        public double getLon() { return lon;}
    }
}
