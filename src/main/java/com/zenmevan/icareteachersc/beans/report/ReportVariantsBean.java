/*
 * Wraps the list_variants array of report lists, each read as a ListBean.
 */
package com.zenmevan.icareteachersc.beans.report;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportVariantsBean implements Bean, Serializable {

    @SerializedName("list_variants")
    public ArrayList<ListBean> listVariants;

}
