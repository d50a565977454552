package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Bean class for provider to choose their attending students
 */

public class AttendanceBean implements Bean, Serializable {

    /**
     * Boxed, so an absent class_id key leaves null rather than 0.
     */
    @SerializedName("class_id")
    public Integer classID;
    @SerializedName("attending_student_id_list")
    public List<Integer> attendingChildren;
}
