/*
 * Gson-mapped pair of one full QuizBean, read from quiz_info, and the list of QuizBasicBean
 * summaries read from current_quizzes.
 */
package com.zenmevan.icareteachersc.beans.grading.quizzes;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizAdditionBean implements Bean, Serializable {

    @SerializedName("quiz_info")
    public QuizBean addedQuizInfo;

    @SerializedName("current_quizzes")
    public ArrayList<QuizBasicBean> quizzesData;

}
