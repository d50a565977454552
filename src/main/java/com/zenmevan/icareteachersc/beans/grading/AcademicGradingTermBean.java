/*
 * Describes one grading term with its type code, start and end dates as strings, and its nested
 * sub-terms, as read from JSON.
 */
package com.zenmevan.icareteachersc.beans.grading;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * bean class for academic grading term class
 */

public class AcademicGradingTermBean implements Bean, Serializable {

    @SerializedName("grading_term_id")
    public int gradingTermID;
    @SerializedName("grading_term_title")
    public String gradingTermTitle;
    /**
     * Stays null if the response omits sub_terms, so check before iterating.
     */
    @SerializedName("sub_terms")
    public ArrayList<AcademicGradingSubTermBean> subTerms;
    /**
     * Boxed Boolean, so it is null when can_update is absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("can_update")
    public Boolean canUpdate;
    @SerializedName("grading_term_type")
    public int gradingTermType;
    @SerializedName("grading_term_start_date")
    public String gradingTermStartDate;
    @SerializedName("grading_term_end_date")
    public String gradingTermEndDate;
}
