/*
 * Holds a push notification's center, type and notification IDs, kept both as one ID and as a list
 * that the constructors fill together.
 */
package com.zenmevan.icareteachersc.beans.pushnotification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PushNotificationBean implements Serializable {

    @SerializedName("center_id")
    public Integer centerID;

    @SerializedName("notification_id")
    public Integer notificationID;

    @SerializedName("notification_ids")
    public ArrayList<Integer> notificationIDsList;

    @SerializedName("notification_type")
    public Integer notificationType;

    /**
     * Integer.valueOf throws NumberFormatException for a null or non-numeric centerID; for example
     * ("12", 7, t) gives centerID 12 and the list [7].
     */
    public PushNotificationBean(String centerID, Integer notificationID, Integer notificationType) {
        this.centerID = Integer.valueOf(centerID);
        this.notificationID = notificationID;
        notificationIDsList = new ArrayList<Integer>();
        notificationIDsList.add(notificationID);
        this.notificationType = notificationType;
    }

    public PushNotificationBean(Integer centerID,
                                ArrayList<Integer> notificationIDsList,
                                Integer notificationType) {
        this.centerID = centerID;
        // Takes the first entry, or -1 for an empty list; a null list throws NullPointerException
        // here.
        this.notificationID = notificationIDsList.size() > 0 ? notificationIDsList.get(0) : Integer.valueOf(-1);
        // The caller's list is stored itself, not copied.
        this.notificationIDsList = notificationIDsList;
        this.notificationType = notificationType;
    }
}
