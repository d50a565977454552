/*
 * Maps an evaluation report from JSON: its ID, its title and its list of terms as
 * EvaluationReportTermBean entries.
 */
package com.zenmevan.icareteachersc.beans.report.evaluationreport;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluationReportBean implements Serializable, Bean {

    @SerializedName("evaluation_report_id")
    public int evaluationReportID;

    @SerializedName("evaluation_report_title")
    public String evaluationReportTitle;

    /**
     * Stays null when evaluation_report_terms is missing from the JSON.
     */
    @SerializedName("evaluation_report_terms")
    public ArrayList<EvaluationReportTermBean> termsList;


}
