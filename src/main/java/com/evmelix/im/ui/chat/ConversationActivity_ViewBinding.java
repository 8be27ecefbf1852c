/*
 * ButterKnife binding that fills nine fields of ConversationActivity: four image buttons, two text
 * views, a divider, the wallpaper image and the toolbar layout. unbind clears the target first, so
 * a second call throws, and then sets each field to null.
 */
package com.evmelix.im.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the toolbar views and wallpaper of ConversationActivity; unbind clears them again.
 */
public class ConversationActivity_ViewBinding implements Unbinder {
  private ConversationActivity target;

  @UiThread
  public ConversationActivity_ViewBinding(ConversationActivity target) {
    // Searches from the window's decor view, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConversationActivity_ViewBinding(ConversationActivity target, View source) {
    this.target = target;

    // Each typed lookup throws, naming the field, if the id is missing or the class differs.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AppCompatImageButton.class);
    target.ivInfo = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'ivInfo'", AppCompatImageButton.class);
    target.ivCall = Utils.findRequiredViewAsType(source, R.id.iv_call, "field 'ivCall'", AppCompatImageButton.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", AppCompatImageButton.class);
    target.tvGroupCount = Utils.findRequiredViewAsType(source, R.id.tv_group_count, "field 'tvGroupCount'", AppCompatTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    // The divider is bound as a plain View through findRequiredView, so only its presence is
    // checked and not its type.
    target.topLine = Utils.findRequiredView(source, R.id.v_top_line, "field 'topLine'");
    target.imgWallpaper = Utils.findRequiredViewAsType(source, R.id.img_wallpaper, "field 'imgWallpaper'", SimpleDraweeView.class);
    // This toolbar is a RelativeLayout, not a Toolbar widget, so the field must be declared with
    // that type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivInfo = null;
    target.ivCall = null;
    target.ivSearch = null;
    target.tvGroupCount = null;
    target.tvTitle = null;
    target.topLine = null;
    target.imgWallpaper = null;
    target.toolbar = null;
  }
}
