/*
 * Binds ChatMemberListActivity's title bar and RecyclerView by id and sets both back to null on
 * unbind. The one-argument form searches the window's decor view.
 */
package com.evmelix.im.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

/**
 * Binds the title bar and member list of ChatMemberListActivity and clears them again on unbind.
 */
public class ChatMemberListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private ChatMemberListActivity target;

  @UiThread
  public ChatMemberListActivity_ViewBinding(ChatMemberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatMemberListActivity_ViewBinding(ChatMemberListActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing or the view has the wrong type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMemberListActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
