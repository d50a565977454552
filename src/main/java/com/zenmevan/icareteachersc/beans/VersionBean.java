/*
 * Describes the version data the server sends, including whether an update is needed and what the
 * new release adds.
 */
package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing version of the app
 */

public class VersionBean implements Serializable {

    /**
     * Primitive, so a response without should_update reads as false.
     */
    @SerializedName("should_update")
    public boolean shouldUpdate;
    @SerializedName("minimum_os_version")
    public String minSDK;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("whats_new")
    public String newFeatures;
}
