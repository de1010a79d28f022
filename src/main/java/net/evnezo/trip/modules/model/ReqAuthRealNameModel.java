/*
 * Request body for real-name authentication, filled through setters. sex and age are plain ints
 * and the location parts are separate strings; no setter validates or range-checks its value.
 */
package net.evnezo.trip.modules.model;

public class ReqAuthRealNameModel {

    private String userId;
    private String realName;
    /**
     * This int code is passed through as given; it is not mapped or checked here.
     */
    private int sex;
    private int age;
    private String idNumber;
    private String province;
    private String city;
    private String county;
    private String street;
    private String address;
    private String profession;

    public void setUserId(String userId) { this.userId = userId;}

    public void setRealName(String realName) { this.realName = realName;}

    public void setSex(int sex) { this.sex = sex;}

    public void setAge(int age) { this.age = age;}

    public void setIdNumber(String idNumber) { this.idNumber = idNumber;}

    public void setProvince(String province) { this.province = province;}

    public void setCity(String city) { this.city = city;}

    public void setCounty(String county) { this.county = county;}

    public void setStreet(String street) { this.street = street;}

    public void setAddress(String address) { this.address = address;}

    public void setProfession(String profession) { this.profession = profession;}
}
