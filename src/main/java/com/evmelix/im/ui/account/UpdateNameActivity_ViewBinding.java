/*
 * Assigns UpdateNameActivity's view fields from one root view at construction and releases them in
 * a single unbind, after which the binding cannot be reused.
 */
package com.evmelix.im.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

/**
 * Binds the five views of UpdateNameActivity by id and clears them again on unbind.
 */
public class UpdateNameActivity_ViewBinding implements Unbinder {
  private UpdateNameActivity target;

  @UiThread
  public UpdateNameActivity_ViewBinding(UpdateNameActivity target) {
    // Searches from the window's decor view, so the layout must be inflated first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateNameActivity_ViewBinding(UpdateNameActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field's name when the id is absent or the view has another
    // class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", AppCompatEditText.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", AppCompatImageView.class);
    target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tvLimit'", AppCompatTextView.class);
    // btnDone comes from the id tv_done and must be an AppCompatImageButton there.
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'btnDone'", AppCompatImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateNameActivity target = this.target;
    // Guards against a second call; after the first, the binding holds nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds these views.
    target.toolbar = null;
    target.etUsername = null;
    target.ivDelete = null;
    target.tvLimit = null;
    target.btnDone = null;
  }
}
