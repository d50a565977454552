/*
 * Maps one term of an evaluation report, with its ID and title from report_term_id and
 * report_term_title.
 */
package com.zenmevan.icareteachersc.beans.report.evaluationreport;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EvaluationReportTermBean implements Bean, Serializable {

    @SerializedName("report_term_id")
    public int termID;

    @SerializedName("report_term_title")
    public String termTitle;
}
