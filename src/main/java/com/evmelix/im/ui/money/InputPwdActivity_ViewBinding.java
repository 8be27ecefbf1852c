/*
 * Looks up the four required views of an InputPwdActivity inside a root view and stores them in
 * the activity's fields, then sets those fields back to null on unbind. The binding holds the
 * activity in target until unbind empties it, so a second unbind call is refused.
 */
package com.evmelix.im.ui.money;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.custom.CustomNumKeyView;
import com.evmelix.im.R;

public class InputPwdActivity_ViewBinding implements Unbinder {
  private InputPwdActivity target;

  @UiThread
  public InputPwdActivity_ViewBinding(InputPwdActivity target) {
    // With no root view given, the activity window's decor view is searched, so the activity's
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputPwdActivity_ViewBinding(InputPwdActivity target, View source) {
    this.target = target;

    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", AppCompatImageButton.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicatorView, "field 'indicatorView'", IndicatorView.class);
    target.customNumKeyView = Utils.findRequiredViewAsType(source, R.id.customNumKeyView, "field 'customNumKeyView'", CustomNumKeyView.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warning, "field 'tvWarning'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPwdActivity target = this.target;
    // A null target means unbind already ran, so a repeated unbind fails at once instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.indicatorView = null;
    target.customNumKeyView = null;
    target.tvWarning = null;
  }
}
