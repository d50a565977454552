/*
 * Groups the grading terms and subjects offered to a provider, each list mapped from its own JSON
 * key.
 */
package com.zenmevan.icareteachersc.beans.grading;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Define the provider grading data bean
 */

public class ProviderGradingDataBean implements Bean, Serializable {
    /**
     * Either list stays null when its key is absent from the response.
     */
    @SerializedName("provided_terms")
    public ArrayList<AcademicGradingTermBean> providedTerms;
    @SerializedName("provided_subjects")
    public ArrayList<AcademicSubjectBean> providedSubjects;
}
