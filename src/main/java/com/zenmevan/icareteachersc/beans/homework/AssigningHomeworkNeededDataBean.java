/*
 * Holds two lookup lists read from one JSON object: homework types from homework_type_list and
 * academic subjects from assigned_subjects. A list stays null when its key is missing.
 */
package com.zenmevan.icareteachersc.beans.homework;

import com.zenmevan.icareteachersc.beans.Bean;
import com.zenmevan.icareteachersc.beans.grading.AcademicSubjectBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AssigningHomeworkNeededDataBean implements Serializable, Bean{

    @SerializedName("homework_type_list")
    public ArrayList<HomeworkTypeBean> homeworkTypesList;

    @SerializedName("assigned_subjects")
    public ArrayList<AcademicSubjectBean> assignedSubjectsList;
}
