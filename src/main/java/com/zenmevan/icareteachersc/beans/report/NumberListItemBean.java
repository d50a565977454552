/*
 * Maps a key and integer value pair from the JSON keys Key and Value, whose capital letters must
 * match exactly.
 */
package com.zenmevan.icareteachersc.beans.report;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NumberListItemBean implements Bean, Serializable {

    @SerializedName("Key")
    public String itemKey;

    @SerializedName("Value")
    public int itemValue;

}
