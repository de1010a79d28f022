/*
 * Complaint request body: the complaint text and the id of the order it concerns.
 */
package net.evnezo.trip.modules.model;

public class ReqComplaintUsers {

    private String complaintText;
    private String orderId;

    public void setComplaintText(String complaintText) { this.complaintText = complaintText;}

    public void setOrderId(String orderId) { this.orderId = orderId;}
}
