/*
 * Fills five fields of MyFriendFragment from its inflated layout: the refresh layout, the floating
 * button, the list, the title and the search icon. Unbind sets the same fields back to null. A
 * lookup that finds no view, or a view of the wrong type, throws with the field's name.
 */
package com.evmelix.im.ui.home.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;
import com.evmelix.im.ui.widget.fab.FloatingActionButton;

/**
 * Binds the refresh layout, chat button, list and header views of MyFriendFragment.
 */
public class MyFriendFragment_ViewBinding implements Unbinder {
  private MyFriendFragment target;

  @UiThread
  public MyFriendFragment_ViewBinding(MyFriendFragment target, View source) {
    this.target = target;

    // The field and the id are both spelled swipwRefresh, so the layout must use that exact id.
    target.swipwRefresh = Utils.findRequiredViewAsType(source, R.id.swipwRefresh, "field 'swipwRefresh'", SwipeRefreshLayout.class);
    // The field fabAdd is filled from the view with id fab_chat, so renaming either side breaks
    // the lookup.
    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fab_chat, "field 'fabAdd'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFriendFragment target = this.target;
    // Once target is null the binding is spent, and calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipwRefresh = null;
    target.fabAdd = null;
    target.recyclerView = null;
    target.tvTitle = null;
    target.ivSearch = null;
  }
}
