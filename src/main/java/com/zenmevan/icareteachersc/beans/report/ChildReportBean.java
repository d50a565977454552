/*
 * Maps one child's report from JSON: two check lists of strings, two lists of key and value
 * numbers, notes, remarks and an approval flag.
 */
package com.zenmevan.icareteachersc.beans.report;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildReportBean implements Bean, Serializable {

    @SerializedName("check_list1")
    public ArrayList<String> checkList1;

    @SerializedName("check_list2")
    public ArrayList<String> checkList2;

    @SerializedName("number_list1")
    public ArrayList<NumberListItemBean> numberList1;

    @SerializedName("number_list2")
    public ArrayList<NumberListItemBean> numberList2;

    @SerializedName("notes")
    public String notes;

    @SerializedName("remarks")
    public String remarks;

    /**
     * A primitive boolean, so a missing is_approved key leaves it false.
     */
    @SerializedName("is_approved")
    public boolean isReportApproved;

}
