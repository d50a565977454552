/*
 * Envelope for an unread-message count; data is a boxed Integer, so an absent count reads as null,
 * not 0.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnreadMessagesCountResponse extends ResponseObjectBean implements Serializable {

    @SerializedName("data")
    public Integer data;
}
