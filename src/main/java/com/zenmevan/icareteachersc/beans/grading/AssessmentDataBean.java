/*
 * Holds one assessment with its grade limits, publish flag and the list of each child's quiz
 * grade.
 */
package com.zenmevan.icareteachersc.beans.grading;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean class for assessment data bean fetched from the server
 */

public class AssessmentDataBean implements Bean, Serializable {

    @SerializedName("assessment_id")
    public int assessmentID;
    @SerializedName("assessment_date")
    public String assessmentDate;
    /**
     * Grade limits here are ints, whereas AcademicSubjectBean keeps them as strings and each
     * child's grade is a double.
     */
    @SerializedName("max_grade")
    public int maxGrade;
    @SerializedName("pass_grade")
    public int passGrade;
    @SerializedName("is_published")
    public boolean isPublished;
    /**
     * Null when children_grades is absent, so check before iterating.
     */
    @SerializedName("children_grades")
    public ArrayList<ChildQuizGradeBean> childrenGradeList;
}
