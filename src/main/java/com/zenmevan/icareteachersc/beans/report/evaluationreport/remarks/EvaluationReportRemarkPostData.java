/*
 * Gson container that pairs an evaluation report id, a term id and a string child id with a list
 * of EvaluationReportRemark entries, sent under the remarks_list key.
 */
package com.zenmevan.icareteachersc.beans.report.evaluationreport.remarks;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class EvaluationReportRemarkPostData {
    @SerializedName("evaluation_report_id")
    public int evaluationReportID;
    @SerializedName("evaluation_report_term_id")
    public int evaluationReportTermID;
    @SerializedName("child_id")
    public String childID;
    @SerializedName("remarks_list")
    public ArrayList<EvaluationReportRemark> remarksList;
}
