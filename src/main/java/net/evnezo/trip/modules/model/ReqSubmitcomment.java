/*
 * Collects three grades, an orderId, a remark and a user comment for one order, held as plain
 * fields with getters and setters and no checks.
 */
package net.evnezo.trip.modules.model;

public class ReqSubmitcomment {
    /**
     * Boxed Integer rather than int, so an unset grade is null and distinct from 0; unboxing a
     * null grade into an int throws NullPointerException.
     */
    private Integer gradeDriver;
    private Integer gradeServer;
    private Integer gradeVehicle;
    /**
     * Any value is accepted here, including null or an empty string.
     */
    private String orderId;
    private String remark;
    private String userComment;

    public Integer getGradeDriver() {
        return this.gradeDriver;
    }

    public void setGradeDriver(Integer gradeDriver) {
        this.gradeDriver = gradeDriver;
    }

    public Integer getGradeServer() {
        return this.gradeServer;
    }

    public void setGradeServer(Integer gradeServer) {
        this.gradeServer = gradeServer;
    }

    public Integer getGradeVehicle() {
        return this.gradeVehicle;
    }

    public void setGradeVehicle(Integer gradeVehicle) {
        this.gradeVehicle = gradeVehicle;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserComment() {
        return this.userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
