package com.zenmevan.icareteachersc.beans.grading;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class for representing a sub term of an academic grading term
 */

public class AcademicGradingSubTermBean implements Bean, Serializable {

    @SerializedName("sub_term_id")
    public int subTermID;
    @SerializedName("sub_term_title")
    public String subTermTitle;
    /**
     * Kept as a string; nothing here parses it or checks its range.
     */
    @SerializedName("sub_term_percent")
    public String subTermPercent;
    /**
     * Primitive, so an absent is_final reads as false.
     */
    @SerializedName("is_final")
    public boolean isFinal;
}
