/*
 * Response envelope whose data array is read into ParentContactBean entries; the list stays null
 * when data is absent.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentContactsListResponseBean extends ResponseObjectBean implements Serializable {

    @SerializedName("data")
    public ArrayList<ParentContactBean> data;
}
