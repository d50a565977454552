/*
 * Device registration payload; deviceType starts at ConstantValues.ANDROID_TYPE, so only
 * deviceToken has to be set before Gson writes it.
 */
package com.zenmevan.icareteachersc.beans.notification;

import com.zenmevan.icareteachersc.beans.Bean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistrationBean implements Bean, Serializable {

    @SerializedName("device_type")
    public int deviceType = ConstantValues.ANDROID_TYPE;

    @SerializedName("device_token")
    public String deviceToken;


}
