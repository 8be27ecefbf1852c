/*
 * Binds and releases the three annotated view fields of MemePaySetupActivity. The constructors
 * look up each view by id under a root view, which defaults to the activity window's decor view,
 * and unbind sets the fields back to null.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

public class MemePaySetupActivity_ViewBinding implements Unbinder {
  private MemePaySetupActivity target;

  @UiThread
  public MemePaySetupActivity_ViewBinding(MemePaySetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemePaySetupActivity_ViewBinding(MemePaySetupActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type; the quoted field
    // name is used in that error message.
    target.activeAccountDescription = Utils.findRequiredViewAsType(source, R.id.active_account_description, "field 'activeAccountDescription'", TextView.class);
    target.btnActive = Utils.findRequiredViewAsType(source, R.id.btn_active, "field 'btnActive'", Button.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemePaySetupActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.activeAccountDescription = null;
    target.btnActive = null;
    target.titleBar = null;
  }
}
