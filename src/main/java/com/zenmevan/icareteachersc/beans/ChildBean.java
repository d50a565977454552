/*
 * Holds one child's record as Gson maps it from JSON keys through SerializedName, including a
 * nested report object and a free-text special needs note.
 */
package com.zenmevan.icareteachersc.beans;

import com.zenmevan.icareteachersc.beans.report.ChildReportBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing children data
 */

public class ChildBean implements Bean, Serializable {
    @SerializedName("child_id")
    public String childID;
    @SerializedName("child_name")
    public String childName;
    @SerializedName("child_dob")
    public String childDOB;
    @SerializedName("child_photo")
    public String childPhoto;
    /**
     * Boxed Boolean, so it stays null when child_attend is absent, while the primitive
     * canTakePhoto falls back to false.
     */
    @SerializedName("child_attend")
    public Boolean isPresent;
    @SerializedName("child_report")
    public ChildReportBean childReport;
    @SerializedName("can_take_photo")
    public boolean canTakePhoto;
    @SerializedName("special_needs")
    public String specialNeeds;


}
