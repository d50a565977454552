/*
 * One homework type option, its numeric id and display title, as listed in
 * AssigningHomeworkNeededDataBean.
 */
package com.zenmevan.icareteachersc.beans.homework;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeworkTypeBean implements Serializable {

    @SerializedName("homework_type_id")
    public int homeworkTypeID;

    @SerializedName("homework_type_title")
    public String homeworkTypeTitle;
}
