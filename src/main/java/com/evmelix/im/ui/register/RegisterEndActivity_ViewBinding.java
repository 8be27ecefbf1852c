/*
 * Looks up RegisterEndActivity's views by id and stores them in the activity's fields, then nulls
 * those fields on unbind. The one-argument constructor searches the window's decor view; the
 * two-argument one searches any root it is given. Each binding can be unbound once, and a second
 * unbind throws IllegalStateException.
 */
package com.evmelix.im.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.xw.repo.VectorCompatTextView;

/**
 * Binds the name and password fields, their hints and the continue button of RegisterEndActivity.
 */
public class RegisterEndActivity_ViewBinding implements Unbinder {
  private RegisterEndActivity target;

  @UiThread
  public RegisterEndActivity_ViewBinding(RegisterEndActivity target) {
    // Searching the decor view means the activity's content view must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterEndActivity_ViewBinding(RegisterEndActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is of another class; the
    // quoted text names the field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", Button.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", MaterialEditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", MaterialEditText.class);
    target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", Button.class);
    target.tvLowerLimit = Utils.findRequiredViewAsType(source, R.id.tv_lower_limit, "field 'tvLowerLimit'", VectorCompatTextView.class);
    target.tvLowerLimit2 = Utils.findRequiredViewAsType(source, R.id.tv_lower_limit2, "field 'tvLowerLimit2'", VectorCompatTextView.class);
    target.tvCharacterLimit = Utils.findRequiredViewAsType(source, R.id.tv_character_limit, "field 'tvCharacterLimit'", VectorCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterEndActivity target = this.target;
    // Because this.target is nulled before the fields are cleared, a repeated unbind stops at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even while the activity object is
    // still held.
    target.scrollView = null;
    target.btnContinue = null;
    target.titleBar = null;
    target.etUsername = null;
    target.etPwd = null;
    target.btnShow = null;
    target.tvLowerLimit = null;
    target.tvLowerLimit2 = null;
    target.tvCharacterLimit = null;
  }
}
