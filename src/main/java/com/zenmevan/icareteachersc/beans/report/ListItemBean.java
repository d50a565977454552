/*
 * Maps one list item from JSON, with its ID, text, group and order.
 */
package com.zenmevan.icareteachersc.beans.report;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListItemBean implements Bean, Serializable {

    @SerializedName("item_id")
    public int listItemID;

    @SerializedName("item_text")
    public String listItemText;

    @SerializedName("group_id")
    public int itemGroupID;

    @SerializedName("item_order")
    public int listItemOrder;

    /**
     * Both fields are transient, so neither Gson nor Java serialization stores them; they hold
     * false and 0 after any read.
     */
    public transient boolean isChecked;

    public transient int itemValue;
}
