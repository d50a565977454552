/*
 * Pairs a user name and password, written under the user_name and user_password JSON keys when
 * Gson serializes it.
 */
package com.zenmevan.icareteachersc.beans.provider;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CredentialsObject implements Serializable {

    @SerializedName("user_name")
    public String username;

    @SerializedName("user_password")
    public String userPassword;


    /**
     * Stores both values as given, with no check for null or empty.
     */
    public CredentialsObject(String username, String userPassword) {
        this.username = username;
        this.userPassword = userPassword;
    }
}
