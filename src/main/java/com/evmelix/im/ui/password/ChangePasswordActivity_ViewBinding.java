/*
 * Finds ten views of ChangePasswordActivity by id: toolbar, description, title, show button,
 * password field, linked-account text, three limit texts and continue button. It stores them in
 * the activity's fields, and unbind sets them back to null. Each lookup checks both that the view
 * exists and that it has the field's type, and throws naming the field otherwise.
 */
package com.evmelix.im.ui.password;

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
 * Binds the ten views of ChangePasswordActivity by id and clears them again on unbind.
 */
public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Uses the activity's decor view as the root, so it runs only after the content view is in
   * place.
   */
  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", Button.class);
    // The password field must be a MaterialEditText in the layout, or this lookup throws.
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", MaterialEditText.class);
    target.tvConnectAccount = Utils.findRequiredViewAsType(source, R.id.tv_connect_account, "field 'tvConnectAccount'", TextView.class);
    target.tvCharacterLimit = Utils.findRequiredViewAsType(source, R.id.tv_character_limit, "field 'tvCharacterLimit'", TextView.class);
    target.tvLowerLimit = Utils.findRequiredViewAsType(source, R.id.tv_lower_limit, "field 'tvLowerLimit'", TextView.class);
    target.tvLowerLimit2 = Utils.findRequiredViewAsType(source, R.id.tv_lower_limit2, "field 'tvLowerLimit2'", TextView.class);
    target.continueBtn = Utils.findRequiredViewAsType(source, R.id.continueBtn, "field 'continueBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // target also records whether unbind has run, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvDesc = null;
    target.tvTitle = null;
    target.btnShow = null;
    target.etPwd = null;
    target.tvConnectAccount = null;
    target.tvCharacterLimit = null;
    target.tvLowerLimit = null;
    target.tvLowerLimit2 = null;
    target.continueBtn = null;
  }
}
