/*
 * Maps one group of list items: its ID, which items refer to through their own group_id, its title
 * and its order.
 */
package com.zenmevan.icareteachersc.beans.report;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListGroupBean implements Bean, Serializable {

    @SerializedName("group_id")
    public int listGroupID;

    @SerializedName("group_title")
    public String listGroupTitle;

    @SerializedName("group_order")
    public int listGroupOrder;
}
