/*
 * Gson-mapped quiz summary whose five fields take their values from the JSON keys named in each
 * @SerializedName; QuizBean extends it with grading details.
 */
package com.zenmevan.icareteachersc.beans.grading.quizzes;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizBasicBean implements Serializable, Bean{

    @SerializedName("quiz_id")
    public int quizID;

    /**
     * Gson matches keys case-sensitively, so the JSON must spell this key with the capital T.
     */
    @SerializedName("quiz_Title")
    public String quizTitle;

    @SerializedName("quiz_percentage")
    public int quizPercentage;

    @SerializedName("quiz_date")
    public String quizDate;

    @SerializedName("is_published")
    public boolean isPublished;



}
