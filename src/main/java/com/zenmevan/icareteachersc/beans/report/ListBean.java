/*
 * Maps one report list from JSON: ID, type, titles, identifier, legend, groups and elements, with
 * each element naming its group by group_id.
 */
package com.zenmevan.icareteachersc.beans.report;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ListBean implements Bean, Serializable {

    @SerializedName("list_id")
    public int listID;

    @SerializedName("list_type")
    public int listType;

    @SerializedName("list_title")
    public String listTitle;

    /**
     * This JSON key is camelCase, unlike the snake_case keys around it, and Gson matches it
     * exactly.
     */
    @SerializedName("listTabTitle")
    public String listTabTitle;

    @SerializedName("list_identifier")
    public int listIdentifier;


    @SerializedName("list_legend")
    public ArrayList<String> listLegend;

    @SerializedName("list_groups")
    public ArrayList<ListGroupBean> listGroups;

    @SerializedName("list_elements")
    public ArrayList<ListItemBean> listElements;
}
