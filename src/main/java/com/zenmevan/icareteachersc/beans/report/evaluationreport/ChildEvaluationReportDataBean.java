/*
 * Maps one child's evaluation report for a term: the report, term and child IDs, plus a list of
 * item values.
 */
package com.zenmevan.icareteachersc.beans.report.evaluationreport;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildEvaluationReportDataBean implements Serializable, Bean {

    @SerializedName("academic_report_id")
    public int academicReportID;

    @SerializedName("academic_term_id")
    public int academicTermID;

    @SerializedName("child_id")
    public int childID;

    /**
     * Each entry pairs a report item ID with an int value.
     */
    @SerializedName("report_items")
    public ArrayList<ChildEvaluationReportItemBean> reportItems;
}
