/*
 * ButterKnife binding that finds BusinessChatInfoActivity's views by id and assigns them to the
 * activity's fields, then sets the same fields back to null on unbind. The content view must be
 * set before binding, because each lookup fails on a missing id. A second unbind throws.
 */
package com.evmelix.im.ui.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the ten views of BusinessChatInfoActivity by id and clears them again on unbind.
 */
public class BusinessChatInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind, and null afterwards.
   */
  private BusinessChatInfoActivity target;

  @UiThread
  public BusinessChatInfoActivity_ViewBinding(BusinessChatInfoActivity target) {
    // Uses the decor view as the root, so any view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessChatInfoActivity_ViewBinding(BusinessChatInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view is not the
    // expected class.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.btnSwitch = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'btnSwitch'", Switch.class);
    target.tvGotoChannelInfo = Utils.findRequiredViewAsType(source, R.id.tv_goto_channelInfo, "field 'tvGotoChannelInfo'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tvChatReport = Utils.findRequiredViewAsType(source, R.id.tv_chat_report, "field 'tvChatReport'", TextView.class);
    target.tvChatLeave = Utils.findRequiredViewAsType(source, R.id.tv_chat_leave, "field 'tvChatLeave'", TextView.class);
    // The header is a Fresco SimpleDraweeView and the two lines below are AppCompatTextViews; the
    // activity's field types must match these classes.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.ivHeader, "field 'ivHeader'", SimpleDraweeView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", AppCompatTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvChatroomSetting = Utils.findRequiredViewAsType(source, R.id.tv_chatroom_setting, "field 'tvChatroomSetting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessChatInfoActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so any later call hits the guard.
    this.target = null;

    // Drops the activity's references to its views.
    target.titleBar = null;
    target.btnSwitch = null;
    target.tvGotoChannelInfo = null;
    target.scrollView = null;
    target.tvChatReport = null;
    target.tvChatLeave = null;
    target.ivHeader = null;
    target.tvDesc = null;
    target.tvTitle = null;
    target.tvChatroomSetting = null;
  }
}
