/*
 * Binds the seven views RegisterPhoneActivity2 uses, by id, into its fields, and clears them again
 * on unbind. The one-argument constructor searches the activity's decor view. Each lookup fails
 * with an exception naming the field if the id is missing or the view has another type.
 */
package com.evmelix.im.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.InputCodeView;
import com.evmelix.im.R;

public class RegisterPhoneActivity2_ViewBinding implements Unbinder {
  private RegisterPhoneActivity2 target;

  @UiThread
  public RegisterPhoneActivity2_ViewBinding(RegisterPhoneActivity2 target) {
    // Uses the window's root view, so every id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterPhoneActivity2_ViewBinding(RegisterPhoneActivity2 target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", Button.class);
    target.etCodeView = Utils.findRequiredViewAsType(source, R.id.et_code_view, "field 'etCodeView'", InputCodeView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", AppCompatTextView.class);
    target.btnResend = Utils.findRequiredViewAsType(source, R.id.btn_resend, "field 'btnResend'", Button.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warning, "field 'tvWarning'", AppCompatTextView.class);
    target.llBottomError = Utils.findRequiredViewAsType(source, R.id.ll_bottom_error, "field 'llBottomError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterPhoneActivity2 target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding references to its views after unbinding.
    target.titleBar = null;
    target.btnContinue = null;
    target.etCodeView = null;
    target.tvTime = null;
    target.btnResend = null;
    target.tvWarning = null;
    target.llBottomError = null;
  }
}
