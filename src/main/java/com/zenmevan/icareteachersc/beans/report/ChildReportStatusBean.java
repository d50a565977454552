/*
 * Maps a child's ID, name, photo and report status from JSON keys named student_id, student_name,
 * student_photo and report_status.
 */
package com.zenmevan.icareteachersc.beans.report;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChildReportStatusBean implements Bean, Serializable {

    @SerializedName("student_id")
    public Integer childID;

    @SerializedName("student_name")
    public String childName;

    @SerializedName("student_photo")
    public String childPhoto;

    @SerializedName("report_status")
    public Integer reportStatus;
}
