/*
 * Fills the three view fields of a contact row holder from its item view and clears them again on
 * unbind. All three lookups are required, so a row layout missing any of these ids fails when the
 * holder is built. unbind can succeed only once, because it nulls target and throws on the next
 * call.
 */
package com.zenmevan.icareteachersc.messaging.contacts;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class ParentContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ParentContactsAdapter.ViewHolder target;

    @UiThread
    public ParentContactsAdapter$ViewHolder_ViewBinding(ParentContactsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvChildrenList = Utils.findRequiredViewAsType(source, R.id.tvChildrenList, "field 'tvChildrenList'", TextView.class);
        target.tvParentName = Utils.findRequiredViewAsType(source, R.id.tvParentName, "field 'tvParentName'", TextView.class);
        target.btnContactInfo = Utils.findRequiredViewAsType(source, R.id.btnContactInfo, "field 'btnContactInfo'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ParentContactsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields are cleared is what lets a repeated unbind be detected.
        this.target = null;

        target.tvChildrenList = null;
        target.tvParentName = null;
        target.btnContactInfo = null;
    }
}
