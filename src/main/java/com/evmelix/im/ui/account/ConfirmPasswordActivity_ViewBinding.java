/*
 * Binds ConfirmPasswordActivity's four view fields from its layout and clears them on unbind. No
 * click listeners are set here, because the activity attaches its own through RxBinding, so unbind
 * only has fields to null.
 */
package com.evmelix.im.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

public class ConfirmPasswordActivity_ViewBinding implements Unbinder {

  private ConfirmPasswordActivity target;

  @UiThread
  public ConfirmPasswordActivity_ViewBinding(ConfirmPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmPasswordActivity_ViewBinding(ConfirmPasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'toolbar'", CommonTitleBar.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", Button.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", MaterialEditText.class);
    target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmPasswordActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnContinue = null;
    target.etPwd = null;
    target.btnShow = null;
  }
}
