/*
 * Wires a PickFriendActivity's view fields from a layout tree and holds the activity until unbind.
 * The one-argument constructor searches the window's decor view, and the two-argument one searches
 * any given root.
 */
package com.evmelix.im.ui.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

/**
 * Binds the title bar, select button and list of PickFriendActivity; unbind clears them.
 */
public class PickFriendActivity_ViewBinding implements Unbinder {
  private PickFriendActivity target;

  @UiThread
  public PickFriendActivity_ViewBinding(PickFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickFriendActivity_ViewBinding(PickFriendActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing under source or the view has another class, naming
    // the quoted field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'btnSelect'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickFriendActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.btnSelect = null;
    target.recyclerView = null;
  }
}
