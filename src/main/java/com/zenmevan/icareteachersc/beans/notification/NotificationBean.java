/*
 * One notification read from JSON: its id, icon reference, text and date string. groupID has no
 * @SerializedName, so Gson keys it by its field name.
 */
package com.zenmevan.icareteachersc.beans.notification;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationBean implements Bean, Serializable {

    @SerializedName("notification_id")
    public int notificationID;

    @SerializedName("notification_icon")
    public String notificationLogo;

    @SerializedName("notification_text")
    public String notificationMessage;

    @SerializedName("notification_date")
    public String notificationTime;

    public int groupID;

}
