/*
 * Builds attachment records for homework from content URIs and decides whether a homework may
 * still be edited. getAttachmentObject starts a new AttachedObjectBean, marked as not yet
 * uploaded, and hands it to getFileNameAndExtension. That method asks the ContentResolver for the
 * MIME type to derive the extension, then queries the URI for a display name to set the title.
 * isHomeworkUpdatable stands apart and combines a date check with an ownership check.
 */
package com.zenmevan.icareteachersc.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.zenmevan.icareteachersc.beans.homework.AttachedObjectBean;
import com.zenmevan.icareteachersc.beans.homework.HomeworkBean;

import java.util.Locale;

public class HomeworkUtils {
    public static final String HOMEWORK_ATTACHMENT_FILE_TYPE_PDF = "pdf";
    public static final String HOMEWORK_ATTACHMENT_FILE_TYPE_DOC = "doc";
    public static final String HOMEWORK_ATTACHMENT_FILE_TYPE_DOCX = "docx";
    public static final String HOMEWORK_ATTACHMENT_FILE_TYPE_EXCEL = "xls";
    public static final String HOMEWORK_ATTACHMENT_FILE_TYPE_EXCEL_SHEET = "xlsx";

    public static final String HOMEWORK_ATTACHMENT_TYPE_IMAGE = "1";
    public static final String HOMEWORK_ATTACHMENT_TYPE_FILE = "2";

    /**
     * True only when GeneralUtils.isDatePresent accepts the homework date in DATE_FORMAT_1 and the
     * homework's provider ID equals the current provider's; if either check fails, editing is
     * refused.
     */
    public static boolean isHomeworkUpdatable(HomeworkBean homeworkBean, String currentProviderID) {
        return GeneralUtils.isDatePresent(homeworkBean.homeworkDate, GeneralUtils.DATE_FORMAT_1)
                && homeworkBean.providerID.equals(currentProviderID);
    }

    public static AttachedObjectBean getAttachmentObject(Context context, Uri attachmentUri, boolean isImage){
        AttachedObjectBean attachmentObject = new AttachedObjectBean();
        attachmentObject.attachmentUri = attachmentUri;
        attachmentObject.isUploaded = false;
        attachmentObject.isImage = isImage;

        return getFileNameAndExtension(context, attachmentObject);
    }

    /**
     * Fills the bean it is given and returns that same instance, so getAttachmentObject's result
     * is the object it created.
     */
    private static AttachedObjectBean getFileNameAndExtension(Context context, AttachedObjectBean attachedObjectBean){
        //get extension
        ContentResolver cR = context.getContentResolver();
        String mime = cR.getType(attachedObjectBean.attachmentUri);
        // The extension comes from the MIME type the resolver reports, not from the display name,
        // so it is set even when the name has no suffix.
        attachedObjectBean.fileExtension = GeneralUtils.getExtensionForMimeType(mime);

        //get filename
        Cursor cursor = cR.query(attachedObjectBean.attachmentUri, null, null, null, null);
        if(cursor != null){
            int fileNameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            // An empty answer or a name with no value leaves the title empty.
            attachedObjectBean.fileTitle = cursor.moveToFirst() && fileNameColumnIndex >= 0 && !cursor.isNull(fileNameColumnIndex)
                    ? cursor.getString(fileNameColumnIndex) : "";
            cursor.close();

            // A title with no dot gets the MIME-derived extension: "notes" with "pdf" becomes
            // "notes.pdf", "notes.txt" is kept as is, and an empty title becomes "." followed by
            // the extension.
            int dotIndex = attachedObjectBean.fileTitle.lastIndexOf('.');
            if(dotIndex < 0){
                attachedObjectBean.fileTitle = String.format(Locale.ENGLISH, "%s.%s",
                        attachedObjectBean.fileTitle, attachedObjectBean.fileExtension);
            }
        } else {
            // Without a cursor the title stays empty and no extension is appended to it.
            attachedObjectBean.fileTitle = "";
        }

        return attachedObjectBean;
    }
}
