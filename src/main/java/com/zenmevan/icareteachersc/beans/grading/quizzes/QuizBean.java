/*
 * Full quiz record that inherits the five summary keys from QuizBasicBean and adds the term id,
 * maximum grade, class id and subject id; Gson fills both levels.
 */
package com.zenmevan.icareteachersc.beans.grading.quizzes;

import com.google.gson.annotations.SerializedName;

public class QuizBean extends QuizBasicBean{

    @SerializedName("academic_term_id")
    public int academicGradingTermID;

    @SerializedName("quiz_max_grade")
    public int quizMaxGrade;

    @SerializedName("class_id")
    public int classID;

    @SerializedName("subject_id")
    public int subjectID;


}
