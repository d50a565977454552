package com.zenmevan.icareteachersc.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing base response from service
 */

public class BaseResponseObject<T> extends ResponseObjectBean implements Serializable {

    /**
     * Java serialization succeeds only if the runtime value held in data is Serializable.
     */
    @SerializedName("data")
    public T data;

}
