package net.evnezo.trip.modules.model;

/**
 * The URLs of the settings pages: set1 fare rules, set2 user agreement, set3 privacy, set4 about.
 */
public class RespSettingModel {

    private int code;
    private DataBean data;

    public int getCode() { return code;}

    public DataBean getData() { return data;}

    public static class DataBean {

        private String set1;
        private String set2;
        private String set3;
        private String set4;

        public String getSet1() { return set1;}

        public String getSet2() { return set2;}

        public String getSet3() { return set3;}

        public String getSet4() { return set4;}
    }
}
