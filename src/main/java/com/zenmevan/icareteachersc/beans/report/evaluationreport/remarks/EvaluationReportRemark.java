/*
 * Gson maps this remark to and from JSON under the keys named in each @SerializedName. It
 * implements Serializable, so instances can go through Java serialization as a whole.
 */
package com.zenmevan.icareteachersc.beans.report.evaluationreport.remarks;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class EvaluationReportRemark implements Serializable, Bean {
    @SerializedName("remark_id")
    public int remarkID;
    @SerializedName("remark_text")
    public String remarkText;
    @SerializedName("remark_title")
    public String remarkTitle;
    @SerializedName("remark_type")
    public int remarkType;
    @SerializedName("node_level_id")
    public int nodeLevelID;
}
