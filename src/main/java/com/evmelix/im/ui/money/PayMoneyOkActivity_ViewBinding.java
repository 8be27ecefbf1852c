/*
 * Binds the title bar, amount, tips text and transaction button of PayMoneyOkActivity from its
 * layout, and sets them back to null on unbind. A lookup that fails throws, naming the field.
 */
package com.evmelix.im.ui.money;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

/**
 * Binds the four views of PayMoneyOkActivity by id and clears them again on unbind.
 */
public class PayMoneyOkActivity_ViewBinding implements Unbinder {
  private PayMoneyOkActivity target;

  /**
   * Without a given view the whole window content is searched, so the layout must already be set.
   */
  @UiThread
  public PayMoneyOkActivity_ViewBinding(PayMoneyOkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayMoneyOkActivity_ViewBinding(PayMoneyOkActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.btnTransaction = Utils.findRequiredViewAsType(source, R.id.btn_transaction, "field 'btnTransaction'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayMoneyOkActivity target = this.target;
    // A binding can be unbound only once; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvAmount = null;
    target.tvTips = null;
    target.btnTransaction = null;
  }
}
