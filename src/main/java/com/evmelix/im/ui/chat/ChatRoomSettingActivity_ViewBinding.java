/*
 * Finds the four views of ChatRoomSettingActivity by id and assigns them to its fields, then
 * clears them again on unbind. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType fails when an id is missing or has another view type, and its message
 * names the field.
 */
package com.evmelix.im.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

public class ChatRoomSettingActivity_ViewBinding implements Unbinder {
  private ChatRoomSettingActivity target;

  @UiThread
  public ChatRoomSettingActivity_ViewBinding(ChatRoomSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatRoomSettingActivity_ViewBinding(ChatRoomSettingActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.tvUplaodPhoto = Utils.findRequiredViewAsType(source, R.id.tv_uplaod_photo, "field 'tvUplaodPhoto'", TextView.class);
    target.ivChatBg = Utils.findRequiredViewAsType(source, R.id.ivChatBg, "field 'ivChatBg'", SimpleDraweeView.class);
    target.rvWallpaper = Utils.findRequiredViewAsType(source, R.id.rv_wallpaper, "field 'rvWallpaper'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomSettingActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.titleBar = null;
    target.tvUplaodPhoto = null;
    target.ivChatBg = null;
    target.rvWallpaper = null;
  }
}
