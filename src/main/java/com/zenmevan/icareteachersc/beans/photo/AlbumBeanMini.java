/*
 * Holds just the ID and name of an album, mapped by Gson from the album_id and album_name JSON
 * keys.
 */
package com.zenmevan.icareteachersc.beans.photo;

import com.zenmevan.icareteachersc.beans.Bean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Light weight class for Album object
 */
public class AlbumBeanMini implements Bean, Serializable {

    @SerializedName("album_id")
    public int albumID;

    @SerializedName("album_name")
    public String albumName;

}
