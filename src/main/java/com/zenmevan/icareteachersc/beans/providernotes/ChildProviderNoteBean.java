/*
 * Maps one child entry for a provider note, with ID, name, photo and report status, plus a
 * selection flag.
 */
package com.zenmevan.icareteachersc.beans.providernotes;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Helper class to use child information for list of selectable children
 */
public class ChildProviderNoteBean implements Bean, Serializable {

    @SerializedName("child_id")
    public Integer childID;

    @SerializedName("child_name")
    public String childName;

    @SerializedName("child_photo")
    public String childPhoto;

    @SerializedName("report_status")
    public Integer reportStatus;

    /**
     * A primitive, so it reads as false when is_selected is absent from the JSON.
     */
    @SerializedName("is_selected")
    public boolean isSelected;
}
