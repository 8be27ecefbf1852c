/*
 * Fills CurrentPasswordActivity's view fields once, at construction, from the given root view.
 * Unbind is the only way to release them, and it may run just once.
 */
package com.evmelix.im.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Binds the seven views of CurrentPasswordActivity by id and clears them again on unbind.
 */
public class CurrentPasswordActivity_ViewBinding implements Unbinder {
  private CurrentPasswordActivity target;

  @UiThread
  public CurrentPasswordActivity_ViewBinding(CurrentPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any root holding all seven ids; a missing one throws at once, leaving the fields
   * set before it assigned.
   */
  @UiThread
  public CurrentPasswordActivity_ViewBinding(CurrentPasswordActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    // etPwd must be a MaterialEditText; a plain EditText under that id fails the type check.
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", MaterialEditText.class);
    target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", Button.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrentPasswordActivity target = this.target;
    // Reading target into a local and nulling the field first makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTips = null;
    target.etPwd = null;
    target.btnShow = null;
    target.tvError = null;
    target.tvTitle = null;
    target.btnContinue = null;
  }
}
