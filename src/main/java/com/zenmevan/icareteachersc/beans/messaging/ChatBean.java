/*
 * One chat entry per parent, holding the parent's identity, the center, the latest MessageBean and
 * an unread count; Gson fills it, or code builds one from a parent id and name.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatBean implements Serializable {

    @SerializedName("parent_id")
    public String parentID;

    @SerializedName("parent_name")
    public String parentName;

    @SerializedName("center_id")
    public Integer centerID;

    @SerializedName("latest_message")
    public MessageBean latestMessage;

    @SerializedName("unread_message_count")
    public Integer unreadCount;

    public ChatBean() {
    }

    /**
     * Leaves centerID, latestMessage and unreadCount null, so check them before unboxing or
     * reading.
     */
    public ChatBean(String parentID, String parentName)
    {
        this.parentID = parentID;
        this.parentName = parentName;
    }


}
