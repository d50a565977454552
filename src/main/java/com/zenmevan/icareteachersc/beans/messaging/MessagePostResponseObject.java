/*
 * Response envelope whose data is a single primitive int, so a missing data key leaves it at 0.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessagePostResponseObject extends ResponseObjectBean implements Serializable {

    @SerializedName("data")
    public int data;
}
