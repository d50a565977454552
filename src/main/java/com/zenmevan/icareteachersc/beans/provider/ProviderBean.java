/*
 * Maps a provider record from JSON: its ID, name and photo, its powers, its list of classes, its
 * center and the active academic year.
 */
package com.zenmevan.icareteachersc.beans.provider;

import com.zenmevan.icareteachersc.beans.Bean;
import com.zenmevan.icareteachersc.beans.ClassBean;
import com.zenmevan.icareteachersc.beans.ProviderPowersBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Provider object
 */
public class ProviderBean implements Bean {

    @Expose
    @SerializedName("provider_id")
    public String providerID;

    @SerializedName("provider_name")
    public String providerName;

    @SerializedName("provider_photo")
    public String providerPhoto;

    @SerializedName("provider_powers")
    public ProviderPowersBean providerPowers;

    @SerializedName("classes")
    public List<ClassBean> providerClasses;

    /**
     * Read as a long, while the other numeric IDs in these beans are int.
     */
    @SerializedName("center_id")
    public long centerID;

    @SerializedName("center_name")
    public String centerName;

    @SerializedName("active_academic_year_id")
    public int activeAcademicYearID;

    @SerializedName("current_academic_year")
    public String currentAcademicYear;
}
