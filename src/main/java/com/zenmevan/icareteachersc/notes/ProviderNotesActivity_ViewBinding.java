/*
 * Binds the notes screen's list, add button and class-name text by id after the base binding runs.
 * unbind nulls them before the base clears its own fields.
 */
package com.zenmevan.icareteachersc.notes;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.CustomActivity_ViewBinding;

public class ProviderNotesActivity_ViewBinding extends CustomActivity_ViewBinding {
  private ProviderNotesActivity target;

  public ProviderNotesActivity_ViewBinding(ProviderNotesActivity target) {
    // The decor view is the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ProviderNotesActivity_ViewBinding(ProviderNotesActivity target, View source) {
    super(target, source);

    this.target = target;

    // The layout id rvNotes is stored in the field named rvProviderNotes.
    target.rvProviderNotes = Utils.findRequiredViewAsType(source, R.id.rvNotes, "field 'rvProviderNotes'", RecyclerView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", ImageButton.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tvClassName, "field 'tvClassName'", TextView.class);
  }

  @Override
  public void unbind() {
    ProviderNotesActivity target = this.target;
    // The binding can be cleared only once; a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProviderNotes = null;
    target.btnAdd = null;
    target.tvClassName = null;

    super.unbind();
  }
}
