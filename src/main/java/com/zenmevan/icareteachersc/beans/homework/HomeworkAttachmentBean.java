/*
 * One homework attachment as read from JSON: its id, link, title, type as text and an upload flag.
 */
package com.zenmevan.icareteachersc.beans.homework;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeworkAttachmentBean implements Serializable {

    @SerializedName("attachment_id")
    public int attachmentID;

    @SerializedName("attachment_link")
    public String attachmentLink;

    @SerializedName("attachment_title")
    public String attachmentTitle;

    @SerializedName("attachment_type")
    public String attachmentType;

    /**
     * This is a boxed Boolean, so it stays null rather than false when is_uploaded is absent, and
     * unboxing it then throws.
     */
    @SerializedName("is_uploaded")
    public Boolean isUploaded;
}
