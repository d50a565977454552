/*
 * Looks up the detail screen's six views by id under the given root and stores them in its fields,
 * after the base binding has set up its own. unbind nulls these fields and then hands over to the
 * base class.
 */
package com.zenmevan.icareteachersc.notes;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.CustomActivity_ViewBinding;

public class ProviderNoteDetailsActivity_ViewBinding extends CustomActivity_ViewBinding {
  private ProviderNoteDetailsActivity target;

  public ProviderNoteDetailsActivity_ViewBinding(ProviderNoteDetailsActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ProviderNoteDetailsActivity_ViewBinding(ProviderNoteDetailsActivity target, View source) {
    // The base binding runs first, so its fields are in place before this class assigns its own.
    super(target, source);

    this.target = target;

    target.rvChildren = Utils.findRequiredViewAsType(source, R.id.rvChildren, "field 'rvChildren'", RecyclerView.class);
    target.etProviderNote = Utils.findRequiredViewAsType(source, R.id.etProviderNote, "field 'etProviderNote'", EditText.class);
    target.chkChildrenAll = Utils.findRequiredViewAsType(source, R.id.chkChildrenAll, "field 'chkChildrenAll'", CheckBox.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", ImageButton.class);
    target.tvCharCount = Utils.findRequiredViewAsType(source, R.id.tvCharCount, "field 'tvCharCount'", TextView.class);
    target.tvSelectionCount = Utils.findRequiredViewAsType(source, R.id.tvSelectionCount, "field 'tvSelectionCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ProviderNoteDetailsActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChildren = null;
    target.etProviderNote = null;
    target.chkChildrenAll = null;
    target.btnSave = null;
    target.tvCharCount = null;
    target.tvSelectionCount = null;

    // The base fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
