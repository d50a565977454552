/*
 * Pairs the base response code and message with version data, mapping the JSON data key straight
 * to a VersionBean.
 */
package com.zenmevan.icareteachersc.beans.appupdate;

import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.zenmevan.icareteachersc.beans.VersionBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppUpdateResponseObject extends ResponseObjectBean implements Serializable {
    @SerializedName("data")
    public VersionBean appVersion;

}
