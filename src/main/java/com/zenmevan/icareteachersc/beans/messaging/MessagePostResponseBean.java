/*
 * Result of posting a message: the new message id, plus an attachment id and link, all boxed or
 * nullable, so they stay null when their keys are absent.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessagePostResponseBean implements Serializable {

    @SerializedName("message_id")
    public Integer messageID;

    @SerializedName("attachment_id")
    public Integer attachmentID;

    @SerializedName("attachment_link")
    public String attachmentLink;
}
