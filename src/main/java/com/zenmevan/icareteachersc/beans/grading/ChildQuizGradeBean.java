/*
 * Holds one child's name, ID and quiz grade, the entry type listed in an assessment.
 */
package com.zenmevan.icareteachersc.beans.grading;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for per child quiz grade representation
 */

public class ChildQuizGradeBean implements Bean, Serializable {

    @SerializedName("child_name")
    public String childName;
    @SerializedName("child_id")
    public int childID;
    /**
     * A double, so a grade such as 7.5 keeps its fraction.
     */
    @SerializedName("quiz_grade")
    public double quizGrade;
}
