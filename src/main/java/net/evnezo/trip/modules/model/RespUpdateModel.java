package net.evnezo.trip.modules.model;

public class RespUpdateModel {

    private int code;
    private DataBean data;

    public int getCode() { return code;}

    public DataBean getData() { return data;}

    public static class DataBean {

        /**
         * true: the update cannot be dismissed.
         */
        private boolean if_force;
        /**
         * null when no update is offered.
         */
        private VersionBean version;

        public boolean isIf_force() { return if_force;}

        public VersionBean getVersion() { return version;}

        public static class VersionBean {

            private String describe;
            /**
             * Where the APK is downloaded from.
             */
            private String url;

            public String getDescribe() { return describe;}

            public String getUrl() { return url;}
        }
    }
}
