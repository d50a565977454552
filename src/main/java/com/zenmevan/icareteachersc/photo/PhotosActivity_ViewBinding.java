/*
 * Binds the views of the PhotosActivity layout to its fields and clears them again on unbind. Each
 * field is looked up by its view id with Utils.findRequiredViewAsType, which fails when the view
 * is missing or has another type. The single-argument constructor uses the decor view of the
 * activity window as the lookup root.
 */
package com.zenmevan.icareteachersc.photo;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class PhotosActivity_ViewBinding implements Unbinder
{
    private PhotosActivity target;

    public PhotosActivity_ViewBinding(PhotosActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public PhotosActivity_ViewBinding(PhotosActivity target, View source) {
        this.target = target;

        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
        target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btnUpload, "field 'btnUpload'", Button.class);
        target.btnApprove = Utils.findRequiredViewAsType(source, R.id.btnApprove, "field 'btnApprove'", Button.class);
        target.albumsSpinner = Utils.findRequiredViewAsType(source, R.id.albumSpinner, "field 'albumsSpinner'", Spinner.class);
        target.rvPhotos = Utils.findRequiredViewAsType(source, R.id.rvSelectedPhotos, "field 'rvPhotos'", RecyclerView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotosActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnCancel = null;
        target.btnUpload = null;
        target.btnApprove = null;
        target.albumsSpinner = null;
        target.rvPhotos = null;
        target.tvDescription = null;
    }
}
