/*
 * Carries a text broadcast for one class; the constructor fills only the text and class ID, so
 * lastSaved stays null unless it is read from JSON.
 */
package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing classroom broadcast object
 */

public class ClassBroadcastBean implements Bean, Serializable {
    @SerializedName("broadcast_text")
    public String broadcastText;
    @SerializedName("class_id")
    public String classID;
    @SerializedName("last_saved")
    public String lastSaved;

    public ClassBroadcastBean(String classID, String broadcastText) {
        this.broadcastText = broadcastText;
        this.classID = classID;
    }
}
