package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

public class ProviderClasses {

    /**
     * Typed long, so Gson fails unless the class_name value parses as a number.
     */
    @SerializedName("class_name")
    public long className;

    @SerializedName("class_id")
    public String classID;

    @SerializedName("children_number")
    public String childrenNumber;

    @SerializedName("class_logo")
    public String classLogo;


}
