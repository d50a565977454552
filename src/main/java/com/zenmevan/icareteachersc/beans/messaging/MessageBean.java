/*
 * A single chat message: Gson fills it from a message list, or the public constructor builds one
 * locally from the center, parent, time, sender and text.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageBean implements Serializable {

    public int groupID;

    @SerializedName("message_id")
    public Integer messageID;

    @SerializedName("center_id")
    public Integer centerID;

    @SerializedName("is_center")
    public boolean isCenter;

    @SerializedName("is_read")
    public boolean isRead;

    @SerializedName("parent_id")
    public String parentID;

    @SerializedName("is_provider")
    public boolean isProvider;

    @SerializedName("sender_name")
    public String senderName;

    @SerializedName("message_body")
    public String messageBody;

    @SerializedName("message_time")
    public String messageTime;

    public String messageDate;

    @SerializedName("message_attachment")
    public MessageAttachmentBean messageAttachment;

    MessageBean() {
    }

    /**
     * Always marks the message as coming from a provider. messageID and messageAttachment stay
     * null and isRead stays false.
     */
    public MessageBean(int centerID, String parentID, String messageTime ,
                       boolean isCenter, String messageBody, String senderName)
    {
        this.isProvider = true;
        this.isCenter = isCenter;
        this.parentID = parentID;
        // The int argument is autoboxed into the Integer field.
        this.centerID = centerID;
        this.senderName = senderName;
        this.messageBody = messageBody;
        this.messageTime = messageTime;
    }
}
