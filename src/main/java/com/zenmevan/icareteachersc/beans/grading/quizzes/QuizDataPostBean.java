/*
 * Gson payload that pairs a quiz id and date with a list of minified per-child grades, written
 * under quiz_id, quiz_date and grades_list.
 */
package com.zenmevan.icareteachersc.beans.grading.quizzes;

import com.zenmevan.icareteachersc.beans.Bean;
import com.zenmevan.icareteachersc.beans.grading.ChildQuizGradeMinifiedBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizDataPostBean implements Bean, Serializable {

    @SerializedName("quiz_id")
    public int quizID;

    @SerializedName("quiz_date")
    public String quizDate;

    @SerializedName("grades_list")
    public ArrayList<ChildQuizGradeMinifiedBean>gradesList;

}
