/*
 * Gson payload naming an action code, a center and the ids of the items the action applies to.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdateStatusActionBean implements Serializable {

    @SerializedName("action")
    public Integer action;

    @SerializedName("center_id")
    public Integer centerID;

    @SerializedName("item_ids")
    public ArrayList<Integer> itemIDs;
}
