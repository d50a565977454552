/*
 * Describes a locally chosen file; Gson skips transient fields, so isImage is the only field it
 * writes.
 */
package com.zenmevan.icareteachersc.beans.homework;

public class FileBean {

    public boolean isImage;
    public transient String fileTitle;
    public transient String filePath;
}
