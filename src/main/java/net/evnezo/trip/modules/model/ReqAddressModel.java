package net.evnezo.trip.modules.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the place search (ApiService.addAddress). A DataBean is one place; it travels back
 * to the map screens in an Intent, so it and its location are Serializable.
 */
public class ReqAddressModel {

    private int code;
    private List<DataBean> data;

    public int getCode() { return code;}

    public List<DataBean> getData() { return data;}

    public static class DataBean implements Serializable {

        private String name;
        private String address;
        private LocationBean location;

        public String getName() { return name;}

        public String getAddress() { return address;}

        public LocationBean getLocation() { return location;}

        public static class LocationBean implements Serializable {

            private double lat;
            private double lng;

            public double getLat() { return lat;}

            public double getLng() { return lng;}
        }
    }
}
