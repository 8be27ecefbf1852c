/*
 * Fills ConfirmMoneyActivity's title bar, avatar, name, balance, confirm button and amount fields
 * from its layout, and sets them back to null on unbind. A view that is missing, or of the wrong
 * type, makes the constructor throw with the field's name.
 */
package com.evmelix.im.ui.money;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

/**
 * Binds the six views of ConfirmMoneyActivity by id and clears them again on unbind.
 */
public class ConfirmMoneyActivity_ViewBinding implements Unbinder {
  private ConfirmMoneyActivity target;

  /**
   * Searches the activity's decor view, so the content view has to be set before this runs.
   */
  @UiThread
  public ConfirmMoneyActivity_ViewBinding(ConfirmMoneyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmMoneyActivity_ViewBinding(ConfirmMoneyActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", AppCompatImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmMoneyActivity target = this.target;
    // After the first unbind target is null, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvBalance = null;
    target.btnConfirm = null;
    target.tvAmount = null;
  }
}
