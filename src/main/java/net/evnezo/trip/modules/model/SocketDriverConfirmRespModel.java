package net.evnezo.trip.modules.model;

/**
 * Code-1 WebSocket frame: a driver accepted the order. Also posted as an EventBus event.
 */
public class SocketDriverConfirmRespModel {

    private DataBean data;

    public DataBean getData() { return data;}

    public static class DataBean {

        private UserBean user;
        private DriverInfoBean driverInfo;

        public UserBean getUser() { return user;}

        public DriverInfoBean getDriverInfo() { return driverInfo;}

        /**
         * The driver's account; username is what the driver position lookup takes as userNumber.
         */
        public static class UserBean {

            private String username;
            private String telephone;

            public String getUsername() { return username;}

            public String getTelephone() { return telephone;}
        }

        public static class DriverInfoBean {

            private String userid;

            public String getUserid() { return userid;}
        }
    }
}
