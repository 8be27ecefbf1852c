/*
 * Connects the layout views of InputMoneyActivity to its fields. The constructor looks up each id
 * under a root view, checks its type, and stores it in the matching field. unbind later sets every
 * one of those fields back to null. A binder works once: after unbind it holds no target, and a
 * second unbind throws.
 */
package com.evmelix.im.ui.money;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.ui.widget.InputLayout;

public class InputMoneyActivity_ViewBinding implements Unbinder {
  private InputMoneyActivity target;

  @UiThread
  public InputMoneyActivity_ViewBinding(InputMoneyActivity target) {
    // With no root given, the lookup uses the window's decor view, so ids are searched across the
    // whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputMoneyActivity_ViewBinding(InputMoneyActivity target, View source) {
    this.target = target;

    // This throws if the id is absent or the view has another type; the quoted string names the
    // field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", AppCompatImageView.class);
    target.tvInputMoney = Utils.findRequiredViewAsType(source, R.id.tv_input_money, "field 'tvInputMoney'", InputLayout.class);
    target.btnMoney = Utils.findRequiredViewAsType(source, R.id.btn_money, "field 'btnMoney'", Button.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.ivPay = Utils.findRequiredViewAsType(source, R.id.iv_pay, "field 'ivPay'", AppCompatImageView.class);
    // No type check is done here, so middleLine holds whatever View has that id.
    target.middleLine = Utils.findRequiredView(source, R.id.middle_line, "field 'middleLine'");
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", SimpleDraweeView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", AppCompatTextView.class);
    target.ivChoose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'ivChoose'", AppCompatImageView.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'itemView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputMoneyActivity target = this.target;
    // If target is already null, a second call fails here instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields leaves the binder inert even if a later line
    // throws.
    this.target = null;

    // Afterwards these activity fields are null, so code must not use them after unbinding.
    target.titleBar = null;
    target.ivHead = null;
    target.tvInputMoney = null;
    target.btnMoney = null;
    target.tvBalance = null;
    target.ivPay = null;
    target.middleLine = null;
    target.ivHeader = null;
    target.tvContactName = null;
    target.ivChoose = null;
    target.itemView = null;
  }
}
