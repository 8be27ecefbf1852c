/*
 * Finds the fragment's single RecyclerView by id when constructed, and sets that field back to
 * null on unbind. A missing or mistyped view throws, naming the field.
 */
package com.evmelix.im.ui.home.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

/**
 * Binds the request list of FriendRequestFragment's inflated view and clears it again on unbind.
 */
public class FriendRequestFragment_ViewBinding implements Unbinder {
  private FriendRequestFragment target;

  @UiThread
  public FriendRequestFragment_ViewBinding(FriendRequestFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendRequestFragment target = this.target;
    // Only one unbind is allowed per binding; the second finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
