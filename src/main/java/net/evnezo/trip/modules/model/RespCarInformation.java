/*
 * Car information response: a code plus data holding the vehicle (plate, model, body colour) and
 * the driver (name, grade). It is read only through getters, and Gson matches fields by their
 * names.
 */
package net.evnezo.trip.modules.model;

public class RespCarInformation {

    private int code;
    private DataBean data;

    public int getCode() { return code;}

    public DataBean getData() { return data;}

    public static class DataBean {

        private VehicleInfoBean vehicleInfo;
        /**
         * This is null if the JSON has no driverInfo key, so callers must check it before reading
         * the name or grade.
         */
        private DriverInfoBean driverInfo;

        public VehicleInfoBean getVehicleInfo() { return vehicleInfo;}

        public DriverInfoBean getDriverInfo() { return driverInfo;}

        public static class VehicleInfoBean {

            private String licensePlateNumber;
            private String vehicleModel;
            private String bodyColor;

            public String getLicensePlateNumber() { return licensePlateNumber;}

            public String getVehicleModel() { return vehicleModel;}

            public String getBodyColor() { return bodyColor;}
        }

        public static class DriverInfoBean {

            private String realName;
            private int grade;

            public String getRealName() { return realName;}

            public int getGrade() { return grade;}
        }
    }
}
