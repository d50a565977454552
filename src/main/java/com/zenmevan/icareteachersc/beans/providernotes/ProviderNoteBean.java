/*
 * Maps one note of a class from JSON: its note ID, class ID, text, the last update time kept as a
 * string, and a children count.
 */
package com.zenmevan.icareteachersc.beans.providernotes;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bean class that represents one class note from server
 */
public class ProviderNoteBean implements Bean, Serializable {

    @SerializedName("children_count")
    public int childrenCount;

    @SerializedName("note_id")
    public int noteID;

    @SerializedName("class_id")
    public int classID;

    @SerializedName("note_last_update")
    public String noteLastUpdate;

    @SerializedName("note_text")
    public String noteText;

}
