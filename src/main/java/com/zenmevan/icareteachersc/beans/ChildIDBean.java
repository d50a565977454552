package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing child id
 */

public class ChildIDBean implements Bean, Serializable {
    /**
     * Boxed, so an absent child_id stays null instead of 0.
     */
    @SerializedName("child_id")
    public Integer childID;
}
