/*
 * One homework entry mapped by Gson. Its ids and date are kept as strings, its type and expected
 * time as ints, and its attachments as a list of HomeworkAttachmentBean.
 */
package com.zenmevan.icareteachersc.beans.homework;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkBean implements Serializable {

    @SerializedName("homework_id")
    public String homeworkID;

    @SerializedName("class_id")
    public String classID;

    @SerializedName("subject_id")
    public String subjectID;

    @SerializedName("provider_id")
    public String providerID;

    @SerializedName("provider_name")
    public String providerName;

    /**
     * The subject's display text is read from subject_text, not from a title key.
     */
    @SerializedName("subject_text")
    public String subjectTitle;

    @SerializedName("homework_text")
    public String homeworkText;

    @SerializedName("homework_date")
    public String homeworkDate;

    @SerializedName("homework_type")
    public int homeworkType;

    /**
     * This is a primitive int, so a missing homework_expected_time reads as 0 rather than null.
     */
    @SerializedName("homework_expected_time")
    public int expectedTime;

    @SerializedName("homework_attachments")
    public ArrayList<HomeworkAttachmentBean> homeworkAttachments;
}
