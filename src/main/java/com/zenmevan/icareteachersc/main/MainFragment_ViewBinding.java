/*
 * Binds MainFragment's offline alert view from a root view and clears it on unbind; the view is
 * optional, so the field is null when the layout lacks it.
 */
package com.zenmevan.icareteachersc.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        target.offlineAlert = Utils.findOptionalViewAsType(source, R.id.tvOfflineMode, "field 'offlineAlert'", TextView.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // A second unbind throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.offlineAlert = null;
    }
}
