/*
 * Wraps a single int homework id, read or written under homework_id.
 */
package com.zenmevan.icareteachersc.beans.homework;

import com.google.gson.annotations.SerializedName;

public class HomeworkIDBean {

    @SerializedName("homework_id")
    public int homeworkID;
}
