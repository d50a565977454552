/*
 * Parent contact with an id, a name, and the children given as a single string under children_list
 * rather than as a list.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParentContactBean implements Serializable {

    @SerializedName("parent_id")
    public String parentID;

    @SerializedName("parent_name")
    public String parentName;

    @SerializedName("children_list")
    public String childrenList;
}
