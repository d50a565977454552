/*
 * Maps one legend entry with an int ID and two strings; the field reportLegendTitle reads the JSON
 * key report_legend_text.
 */
package com.zenmevan.icareteachersc.beans.report.evaluationreport;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EvaluationReportLegendItemBean implements Serializable, Bean {

    @SerializedName("report_legend_id")
    public int reportLegendID;

    @SerializedName("report_legend_text")
    public String reportLegendTitle;

    @SerializedName("report_legend_value")
    public String reportLegendValue;

}
