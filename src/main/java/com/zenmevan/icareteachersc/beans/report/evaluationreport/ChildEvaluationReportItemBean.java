/*
 * Pairs one report item ID with its int value; both read as 0 when their keys are missing.
 */
package com.zenmevan.icareteachersc.beans.report.evaluationreport;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChildEvaluationReportItemBean implements Serializable, Bean {

    @SerializedName("report_item_id")
    public int reportItemID;

    @SerializedName("report_item_value")
    public int reportItemValue;
}
