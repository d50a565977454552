/*
 * Holds one class as listed for a provider, with all four JSON values, even the ID and child
 * count, kept as Strings.
 */
package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

public class ProviderClasses {

    @SerializedName("class_name")
    public String className;

    @SerializedName("class_id")
    public String classID;

    @SerializedName("children_number")
    public String childrenNumber;

    @SerializedName("class_logo")
    public String classLogo;


}
