/*
 * Gson response type that adds user data, read from the JSON "data" key, to what
 * ResponseObjectBean carries.
 */
package com.zenmevan.icareteachersc.beans.user;

import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthorizationObject extends ResponseObjectBean implements Serializable {
    @SerializedName("data")
    public UserDataBean userData;
}
