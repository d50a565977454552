/*
 * Holds one classroom read from JSON, where each Java name can differ from its key, as class_logo
 * maps to classPhoto.
 */
package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing classroom object
 */

public class ClassBean implements Bean, Serializable {

    @SerializedName("class_id")
    public int classID;
    @SerializedName("class_name")
    public String className;
    /**
     * Kept as a String, so it must be parsed before any arithmetic.
     */
    @SerializedName("children_number")
    public String childrenNumber;
    @SerializedName("class_logo")
    public String classPhoto;
}
