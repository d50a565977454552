/*
 * Prepares local attachments for upload by reading their type and name from a content URI and
 * copying their data into the app's private files directory. getFileNameAndExtension fills the
 * extension and title of an AttachedObjectBean, and prepareFile then depends on both, asserting
 * the title non-null and using the extension in the copy's file name. Images are decoded, rotated,
 * resized and re-encoded as JPEG, while other files are copied byte for byte.
 * getExtensionFromTitle is the lighter path used when only a stored title is known.
 */
package com.zenmevan.icareteachersc.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.provider.OpenableColumns
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.zenmevan.icareteachersc.beans.homework.AttachedObjectBean
import com.zenmevan.icareteachersc.beans.homework.FileBean
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlin.jvm.JvmStatic

object FileUtils {

    object FileType {
        const val PDF = "pdf"
        const val POWER_POINT = "ppt"
        const val EXCEL = "xls"
        const val DOC = "doc"
        const val POWER_POINT_PRESENTATION = "pptx"
        const val EXCEL_SHEET = "xlsx"
        const val DOCX = "docx"
    }

    @JvmStatic
    fun getFileNameAndExtension(context: Context, attachedObject: AttachedObjectBean): AttachedObjectBean {
        val contentResolver = context.contentResolver
        // The URI must be set; a null URI throws here before any field is changed.
        val type = contentResolver.getType(attachedObject.attachmentUri!!)

        //Extension
        if (type != null) attachedObject.fileExtension = getExtensionForMimeType(type)


        //Title
        val cursor = contentResolver.query(attachedObject.attachmentUri!!, null, null, null, null)
        // A null cursor leaves the title empty and skips the extension append below.
        if (cursor != null) {
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // An empty answer or a name with no value leaves the title empty.
            attachedObject.fileTitle =
                    if (cursor.moveToFirst() && nameIndex >= 0 && !cursor.isNull(nameIndex)) cursor.getString(nameIndex) else ""
            cursor.close()
            // A title with no dot gets the extension appended, so "notes" with "pdf" becomes
            // "notes.pdf", and an empty title becomes ".pdf".
            if (attachedObject.fileTitle!!.lastIndexOf('.') < 0) {
                attachedObject.fileTitle =
                        String.format(Locale.ENGLISH, "%s.%s", attachedObject.fileTitle, attachedObject.fileExtension)
            }
        } else {
            attachedObject.fileTitle = ""
        }

        return attachedObject
    }

    /**
     * MimeTypeMap answers for known types such as "application/pdf" giving "pdf"; an unknown
     * "application/x-foo" falls back to "x-foo", and a value with no slash is used whole.
     */
    fun getExtensionForMimeType(mimeType: String): String {
        if (TextUtils.isEmpty(mimeType)) return ""

        var extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        if (TextUtils.isEmpty(extension)) {
            val types = mimeType.split("/".toRegex()).toTypedArray()
            extension = if (types.size > 1) types[1] else types[0]
        }

        return extension!!.toLowerCase()
    }

    /**
     * Takes the text after the last dot, so "a.b.pdf" gives "pdf" and "readme" gives "readme".
     */
    fun getExtensionFromTitle(fileTitle: String): String =
            fileTitle.substring(fileTitle.lastIndexOf(".") + 1)

    @JvmStatic
    fun prepareFile(context: Context, attachedObject: AttachedObjectBean?): FileBean? {
        if (attachedObject == null) return null

        val fileBean = FileBean()
        // Requires the title set by getFileNameAndExtension; a null title throws here.
        fileBean.fileTitle = attachedObject.fileTitle!!
        fileBean.isImage = attachedObject.isImage

        if (attachedObject.isImage) {
            try {
                var photoBitmap = BitmapUtils.decodeSampledBitmapFromStream(
                        context,
                        attachedObject.attachmentUri!!,
                        1280
                )

                // An image that cannot be decoded makes the whole result null instead of a bean
                // without a path.
                photoBitmap ?: return null

                photoBitmap = BitmapUtils.rotateImage(
                        context,
                        attachedObject.attachmentUri,
                        photoBitmap
                )

                // Names are the current time in milliseconds plus ".jpg", such as "123456.jpg", so
                // calls within the same millisecond target the same file.
                val destinationFile =
                        File(context.filesDir, "${System.currentTimeMillis()}" + ".jpg")
                fileBean.filePath = destinationFile.path

                // The path is recorded before writing, so an IOException still returns the bean
                // with that path.
                val fo = FileOutputStream(fileBean.filePath)
                val bitmapToBeUploaded =
                        BitmapUtils.getResizedBitmap(photoBitmap, 1280)
                // JPEG at quality 80; if resizing returns null, the file is created but left
                // empty.
                bitmapToBeUploaded?.compress(Bitmap.CompressFormat.JPEG, 80, fo)
                fo.close()

            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            val contentResolver: ContentResolver = context.contentResolver
            val inputStream = contentResolver.openInputStream(attachedObject.attachmentUri!!)
            // A provider that yields no stream makes the result null.
            inputStream ?: return null
            var destinationFilePath = ""
            try {
                destinationFilePath =
                        File(context.filesDir, "${System.currentTimeMillis()}" + "." + attachedObject.fileExtension).path
                val outputStream = FileOutputStream(destinationFilePath)
                // Copies in 8192-byte blocks until read reports no more bytes, flushing after each
                // block.
                val buf = ByteArray(8192)
                var len: Int
                while (inputStream.read(buf, 0, buf.size).also { len = it } > 0) {
                    outputStream.write(buf, 0, len)
                    outputStream.flush()
                }
                outputStream.close()
                inputStream.close()

            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Set after the try, so a copy failure still returns a bean pointing at the partly
            // written file.
            fileBean.filePath = destinationFilePath
        }

        return fileBean
    }
}
