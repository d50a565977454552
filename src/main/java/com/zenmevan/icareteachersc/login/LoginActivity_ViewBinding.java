/*
 * Binds LoginActivity's two text inputs and two buttons by id and later clears them. The
 * one-argument constructor searches the activity's decor view, so the content layout must already
 * be set. unbind throws if it is called a second time.
 */
package com.zenmevan.icareteachersc.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the window's root, so every view in the content layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target._userText = Utils.findRequiredViewAsType(source, R.id.input_username, "field '_userText'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._loginButton = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field '_loginButton'", Button.class);
    target._resetButton = Utils.findRequiredViewAsType(source, R.id.btnReset, "field '_resetButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._userText = null;
    target._passwordText = null;
    target._loginButton = null;
    target._resetButton = null;
  }
}
