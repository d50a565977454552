/*
 * Holds three permission flags for a provider read from JSON; as primitives, any flag missing from
 * the response reads as false.
 */
package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing provider powers
 */

public class ProviderPowersBean implements Bean, Serializable {

    @SerializedName("parent_messaging")
    public boolean parentMessaging;
    @SerializedName("photo_approve")
    public boolean photoApprove;
    @SerializedName("report_approve")
    public boolean reportApprove;
}
