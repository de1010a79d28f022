/*
 * Comment-check response: a code plus a boolean answer in data.
 */
package net.evnezo.trip.modules.model;

public class RespIsCommentModel {

    private int code;
    private boolean data;

    public int getCode() { return code;}

    public boolean isData() { return data;}
}
