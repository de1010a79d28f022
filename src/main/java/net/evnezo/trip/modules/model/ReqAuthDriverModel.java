/*
 * Request body for driver authentication. The caller fills it field by field through setters, and
 * the class itself never reads the values back. The picture fields are lists, so several images
 * can be sent per kind.
 */
package net.evnezo.trip.modules.model;

import java.util.List;

public class ReqAuthDriverModel {

    private String userId;
    private List<String> authenticPicture;
    private List<String> drivingLicensePicture;
    private String paymentMethod;
    private String paymentAccount;

    public void setUserId(String userId) { this.userId = userId;}

    public void setAuthenticPicture(List<String> authenticPicture) { this.authenticPicture = authenticPicture;}

    public void setDrivingLicensePicture(List<String> drivingLicensePicture) { this.drivingLicensePicture = drivingLicensePicture;}

    public void setPaymentMethod(String paymentMethod) { this.paymentMethod = paymentMethod;}

    public void setPaymentAccount(String paymentAccount) { this.paymentAccount = paymentAccount;}
}
