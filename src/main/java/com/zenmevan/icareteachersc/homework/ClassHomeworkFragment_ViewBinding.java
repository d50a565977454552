/*
 * ButterKnife binding for ClassHomeworkFragment. On bind it finds tvDate and rvHomework by ID and
 * fails if either is missing. On unbind it clears them after the parent binding's own setup and
 * before the parent's unbind.
 */
package com.zenmevan.icareteachersc.homework;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.main.MainFragment_ViewBinding;

public class ClassHomeworkFragment_ViewBinding extends MainFragment_ViewBinding {
  private ClassHomeworkFragment target;

  public ClassHomeworkFragment_ViewBinding(ClassHomeworkFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.rvHomework = Utils.findRequiredViewAsType(source, R.id.rvHomework, "field 'rvHomework'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ClassHomeworkFragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.rvHomework = null;

    super.unbind();
  }
}
