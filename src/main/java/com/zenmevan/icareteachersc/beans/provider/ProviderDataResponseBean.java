/*
 * Wraps one provider under the data key of a server response, beside the fields inherited from
 * ResponseObjectBean.
 */
package com.zenmevan.icareteachersc.beans.provider;

import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Object for provider response
 */
public class ProviderDataResponseBean extends ResponseObjectBean implements Serializable {

    @SerializedName("data")
    public ProviderBean providerDataBean;

}
