/*
 * Binds six views of CheckEmailActivity, among them the email input and the error area, then sets
 * them back to null on unbind. Missing or mistyped views throw with the field's name.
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
import com.evmelix.im.ui.widget.InputLayout;

/**
 * Binds the six views of CheckEmailActivity by id and clears them again on unbind.
 */
public class CheckEmailActivity_ViewBinding implements Unbinder {
  private CheckEmailActivity target;

  @UiThread
  public CheckEmailActivity_ViewBinding(CheckEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckEmailActivity_ViewBinding(CheckEmailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    // The field emailInput comes from the id login_email_layout, so field and id cannot be renamed
    // separately.
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.login_email_layout, "field 'emailInput'", InputLayout.class);
    // errorContainer is looked up as a plain View, so any view type in the layout fits.
    target.errorContainer = Utils.findRequiredView(source, R.id.errorContainer, "field 'errorContainer'");
    target.errorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'errorText'", TextView.class);
    target.continueBtn = Utils.findRequiredViewAsType(source, R.id.continueBtn, "field 'continueBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckEmailActivity target = this.target;
    // Unbinding twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleText = null;
    target.emailInput = null;
    target.errorContainer = null;
    target.errorText = null;
    target.continueBtn = null;
  }
}
