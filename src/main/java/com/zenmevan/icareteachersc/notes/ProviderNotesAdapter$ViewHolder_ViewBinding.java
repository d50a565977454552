/*
 * Wires a ProviderNotesAdapter.ViewHolder to its row layout. The constructor looks up three
 * TextViews in the source view and stores them in the holder's fields, and unbind clears them
 * again. Each lookup goes through Utils.findRequiredViewAsType, which fails when an id is missing
 * or has the wrong type instead of leaving a field null.
 */
package com.zenmevan.icareteachersc.notes;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class ProviderNotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProviderNotesAdapter.ViewHolder target;

  @UiThread
  public ProviderNotesAdapter$ViewHolder_ViewBinding(ProviderNotesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tvUpdateTime, "field 'tvUpdateTime'", TextView.class);
    target.tvNoteText = Utils.findRequiredViewAsType(source, R.id.tvNoteText, "field 'tvNoteText'", TextView.class);
    target.tvSelectedChildrenCount = Utils.findRequiredViewAsType(source, R.id.tvSelectedChildrenCount, "field 'tvSelectedChildrenCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProviderNotesAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first call already set target to null, so each binding
    // can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdateTime = null;
    target.tvNoteText = null;
    target.tvSelectedChildrenCount = null;
  }
}
