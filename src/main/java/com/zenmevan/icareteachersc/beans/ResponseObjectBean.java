package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing base server response to JSON request
 */

public class ResponseObjectBean implements Bean, Serializable {
    /**
     * Primitive int, so a response without response_code reads as 0.
     */
    @SerializedName("response_code")
    public int responseCode;
    @SerializedName("response_message")
    public String responseMessage;

}
