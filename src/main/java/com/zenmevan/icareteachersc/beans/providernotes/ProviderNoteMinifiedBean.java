package com.zenmevan.icareteachersc.beans.providernotes;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Minified form of a Provider Note with the IDs of its children
 */
public class ProviderNoteMinifiedBean implements Bean, Serializable {

    @SerializedName("class_id")
    public int classID;

    @SerializedName("note_id")
    public int noteID;

    @SerializedName("note_text")
    public String noteText;

    /**
     * Mapped to children_list; null if the key is absent, so check before iterating.
     */
    @SerializedName("children_list")
    public List<Integer> childrenIDs;
}
