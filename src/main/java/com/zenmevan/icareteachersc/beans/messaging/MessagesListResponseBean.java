/*
 * Response envelope that carries a list of MessageBean under data, alongside the shared fields of
 * ResponseObjectBean.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MessagesListResponseBean extends ResponseObjectBean implements Serializable {

    @SerializedName("data")
    public ArrayList<MessageBean> data;
}
