/*
 * Gson-mapped user data: access token, center id and type, user id, and the service address. Its
 * JSON key web_service_url maps to the field baseUrl.
 */
package com.zenmevan.icareteachersc.beans.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"unused", "CanBeFinal"})
public class UserDataBean implements Serializable {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("web_service_url")
    public String baseUrl;
    @SerializedName("center_id")
    public String centerID;
    @SerializedName("center_type")
    public int centerType;
    @SerializedName("user_id")
    public String userID;
}
