/*
 * Message payload holding the sender's user id, the center, the parent id and the text, written by
 * Gson under snake_case keys.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessagePostObject implements Serializable {

    @SerializedName("user_id")
    public Integer userID;

    @SerializedName("center_id")
    public Integer centerID;

    @SerializedName("parent_id")
    public String parentID;

    @SerializedName("message_body")
    public String messageBody;
}
