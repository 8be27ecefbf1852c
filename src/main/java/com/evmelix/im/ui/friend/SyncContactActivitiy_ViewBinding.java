/*
 * Wires a SyncContactActivitiy's list and title bar fields from a layout tree and holds the
 * activity until unbind. The one-argument constructor searches the window's decor view.
 */
package com.evmelix.im.ui.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

/**
 * Binds the list and title bar of SyncContactActivitiy by id and clears them again on unbind.
 */
public class SyncContactActivitiy_ViewBinding implements Unbinder {
  private SyncContactActivitiy target;

  @UiThread
  public SyncContactActivitiy_ViewBinding(SyncContactActivitiy target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SyncContactActivitiy_ViewBinding(SyncContactActivitiy target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncContactActivitiy target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
  }
}
