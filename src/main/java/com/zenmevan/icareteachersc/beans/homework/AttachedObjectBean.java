package com.zenmevan.icareteachersc.beans.homework;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

/**
 * An attachment picked on the device (attachmentUri) or already stored on the server (imgUrl).
 * Uri and Bitmap are not serializable: the uri crosses an Intent as its text, and the preview
 * bitmap is left behind, to be decoded again from the uri.
 */
public class AttachedObjectBean implements Serializable {

    public transient Uri attachmentUri;
    public transient Bitmap imageBitmap;
    public String imgUrl;
    public String fileTitle;
    public String fileExtension;
    public boolean isImage;
    public boolean isUploaded;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(attachmentUri == null ? null : attachmentUri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        attachmentUri = uri == null ? null : Uri.parse(uri);
    }

    /**
     * The same picked uri or the same stored link is the same attachment.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttachedObjectBean)) return false;
        AttachedObjectBean that = (AttachedObjectBean) o;
        return Objects.equals(attachmentUri, that.attachmentUri) && Objects.equals(imgUrl, that.imgUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(attachmentUri, imgUrl);
    }
}
