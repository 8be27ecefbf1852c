/*
 * Stores three views under ContactListFragment's root in the fragment's fields and clears them on
 * unbind. Only a constructor taking the root view exists, so the caller passes the fragment's
 * inflated view. A second unbind throws IllegalStateException.
 */
package com.evmelix.im.ui.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

/**
 * Binds the list and title row of ContactListFragment's view; unbind clears them again.
 */
public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  @UiThread
  public ContactListFragment_ViewBinding(ContactListFragment target, View source) {
    this.target = target;

    // rvContact is found under the id rv_conversation, so the layout must carry that id; a missing
    // id or another view class makes the lookup throw.
    target.rvContact = Utils.findRequiredViewAsType(source, R.id.rv_conversation, "field 'rvContact'", RecyclerView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContact = null;
    target.llTitle = null;
    target.tvTitle = null;
  }
}
