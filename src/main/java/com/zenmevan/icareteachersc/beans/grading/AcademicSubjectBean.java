/*
 * Describes one academic subject, keeping its maximum and passing grades as the strings the server
 * sends.
 */
package com.zenmevan.icareteachersc.beans.grading;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing an academic subject
 */

public class AcademicSubjectBean implements Bean, Serializable {

    @SerializedName("subject_id")
    public int subjectID;
    @SerializedName("subject_title")
    public String subjectTitle;
    @SerializedName("subject_max_grade")
    public String subjectMaxGrade;
    @SerializedName("subject_pass_grade")
    public String subjectPassGrade;
    /**
     * The Java name drops the subject prefix of its key, and a missing key reads as false.
     */
    @SerializedName("subject_delegation")
    public boolean delegation;
}
