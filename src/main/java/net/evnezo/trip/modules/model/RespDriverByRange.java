package net.evnezo.trip.modules.model;

import java.io.Serializable;
import java.util.List;

/**
 * Drivers near a point. Each DataBean rides in a map marker's Bundle, so it and its driverDesc
 * are Serializable.
 */
public class RespDriverByRange {

    private int code;
    private List<DataBean> data;

    public int getCode() { return code;}

    public List<DataBean> getData() { return data;}

    public static class DataBean implements Serializable {

        private double lat;
        private double lon;
        private DriverDescBean driverDesc;

        public double getLat() { return lat;}

        public double getLon() { return lon;}

        public DriverDescBean getDriverDesc() { return driverDesc;}

        public static class DriverDescBean implements Serializable {

            private String realName;
            private String username;
            /**
             * Picture paths below the host's /online_taxi.
             */
            private List<String> authenticPicture;

            public String getRealName() { return realName;}

            public String getUsername() { return username;}

            public List<String> getAuthenticPicture() { return authenticPicture;}
        }
    }
}
