/*
 * Binds the view fields of a HomeworkWizardFragment to the views found by id under a given root
 * view, and releases them again. The constructor assigns every field at once, so the fragment can
 * use these views only after this object has been built over its inflated layout. unbind sets the
 * same fields back to null and detaches this object from the fragment, so it works once per
 * binding.
 */
package com.zenmevan.icareteachersc.homework.wizard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.customwidgets.TimePicker;
import com.github.clans.fab.FloatingActionMenu;

public class HomeworkWizardFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; set in the constructor and cleared by unbind, which uses
   * null here to detect a second call.
   */
  private HomeworkWizardFragment target;

  @UiThread
  public HomeworkWizardFragment_ViewBinding(HomeworkWizardFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvHomeworkWizardTitle, "field 'tvTitle'", TextView.class);
    target.rbSubjects = Utils.findRequiredViewAsType(source, R.id.rbSubjects, "field 'rbSubjects'", RadioGroup.class);
    target.rbHomeworkType = Utils.findRequiredViewAsType(source, R.id.rbHomeworkType, "field 'rbHomeworkType'", RadioGroup.class);
    target.etHomeworkText = Utils.findRequiredViewAsType(source, R.id.etHomeworkText, "field 'etHomeworkText'", EditText.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rlHomeworkInfo, "field 'rlInfo'", RelativeLayout.class);
    target.rlSelectionInfo = Utils.findRequiredViewAsType(source, R.id.layoutSelectionData, "field 'rlSelectionInfo'", ScrollView.class);
    target.pbUpload = Utils.findRequiredViewAsType(source, R.id.pbUpload, "field 'pbUpload'", ProgressBar.class);
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.btnRecordHomeworkText, "field 'recordButton'", Button.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.btnClearHomeworkText, "field 'clearButton'", Button.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", AppCompatButton.class);
    target.tvAttachmentsCount = Utils.findRequiredViewAsType(source, R.id.tvAttachmentCount, "field 'tvAttachmentsCount'", TextView.class);
    target.rlAttachments = Utils.findRequiredViewAsType(source, R.id.rlAttachments, "field 'rlAttachments'", RelativeLayout.class);
    target.rvAttachedImages = Utils.findRequiredViewAsType(source, R.id.rvAttachedImages, "field 'rvAttachedImages'", RecyclerView.class);
    target.btnAttachmentActions = Utils.findRequiredViewAsType(source, R.id.btnAttachmentActions, "field 'btnAttachmentActions'", FloatingActionMenu.class);
    target.btnDropBox = Utils.findRequiredViewAsType(source, R.id.btnDropBox, "field 'btnDropBox'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local before the field is cleared, so the lines below can still
    // reach the fragment.
    HomeworkWizardFragment target = this.target;
    // A second unbind finds the target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment must not touch any of these views, because each field is now
    // null.
    target.tvTitle = null;
    target.rbSubjects = null;
    target.rbHomeworkType = null;
    target.etHomeworkText = null;
    target.rlInfo = null;
    target.rlSelectionInfo = null;
    target.pbUpload = null;
    target.recordButton = null;
    target.clearButton = null;
    target.timePicker = null;
    target.btnNext = null;
    target.tvAttachmentsCount = null;
    target.rlAttachments = null;
    target.rvAttachedImages = null;
    target.btnAttachmentActions = null;
    target.btnDropBox = null;
  }
}
