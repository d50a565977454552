/*
 * Builds a request that applies one action code to a list of item IDs for a given center.
 */
package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean class for updating the status of a list of items.
 */

public class UpdateStatusBean implements Serializable {

    @SerializedName("action")
    public Integer action;
    @SerializedName("item_ids")
    public ArrayList<Integer> itemIDs;
    @SerializedName("center_id")
    public Integer centerID;

    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text, and the list is
     * stored as given, so later changes by the caller show here.
     */
    public UpdateStatusBean(String centerID, ArrayList<Integer> itemIDs, Integer action) {

        this.action = action;
        this.itemIDs = itemIDs;
        this.centerID = Integer.valueOf(centerID);
    }
}
