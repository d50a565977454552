/*
 * Carries the inputs for one photo upload: local image paths, a description, the target album ID,
 * a provider ID and child tags.
 */
package com.zenmevan.icareteachersc.beans.photo;

import com.zenmevan.icareteachersc.beans.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class that wraps photo upload parameters
 */
public class PhotoUploadDataBean implements Bean, Serializable {

    public ArrayList<String> imagePaths;
    public String description;
    public int albumID;
    public String providerID;
    public String childrenTags;
}
