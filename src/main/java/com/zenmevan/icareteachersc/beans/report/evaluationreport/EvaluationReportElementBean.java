/*
 * Maps one evaluation report element: an is_item flag, an ID, a level and its text.
 */
package com.zenmevan.icareteachersc.beans.report.evaluationreport;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EvaluationReportElementBean implements Serializable, Bean {

    /**
     * A primitive, so it reads as false when is_item is absent.
     */
    @SerializedName("is_item")
    public boolean is_item;

    @SerializedName("item_id")
    public int itemID;

    @SerializedName("item_level")
    public int itemLevel;

    @SerializedName("item_text")
    public String itemText;
}
