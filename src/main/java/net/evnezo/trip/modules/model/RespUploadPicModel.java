/*
 * Picture upload response: a code plus a list of strings in data.
 */
package net.evnezo.trip.modules.model;

import java.util.List;

public class RespUploadPicModel {

    private int code;
    private List<String> data;

    public int getCode() { return code;}

    public List<String> getData() { return data;}
}
