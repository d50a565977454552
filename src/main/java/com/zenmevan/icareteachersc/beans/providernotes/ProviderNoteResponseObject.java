/*
 * Response whose data key holds a single int, read alongside the fields inherited from
 * ResponseObjectBean.
 */
package com.zenmevan.icareteachersc.beans.providernotes;

import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.google.gson.annotations.SerializedName;

public class ProviderNoteResponseObject extends ResponseObjectBean {

    @SerializedName("data")
    public int data;
}
