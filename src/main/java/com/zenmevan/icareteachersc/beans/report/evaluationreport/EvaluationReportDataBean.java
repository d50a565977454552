/*
 * Holds the body of an evaluation report: a legend list and an elements list, read from
 * report_legend_list and report_elements_list.
 */
package com.zenmevan.icareteachersc.beans.report.evaluationreport;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluationReportDataBean implements Serializable, Bean {

    @SerializedName("report_legend_list")
    public ArrayList<EvaluationReportLegendItemBean> legendList;

    @SerializedName("report_elements_list")
    public ArrayList<EvaluationReportElementBean> elementsList;

}
