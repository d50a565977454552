package com.zenmevan.icareteachersc.beans.grading;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for a child quiz grade without the child name
 */

public class ChildQuizGradeMinifiedBean implements Bean, Serializable {

    /**
     * Same keys and types as ChildQuizGradeBean, without child_name.
     */
    @SerializedName("quiz_grade")
    public double quizGrade;
    @SerializedName("child_id")
    public int childID;

}
