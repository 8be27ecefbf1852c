/*
 * Binds MyPhoneContactActivity's side bar, contact list and title bar by id, and sets them back to
 * null on unbind. The one-argument form searches the window's decor view, and a second unbind
 * throws.
 */
package com.evmelix.im.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.custom.HintSideBar;
import com.evmelix.im.R;

/**
 * Binds the side bar, contact list and title bar of MyPhoneContactActivity.
 */
public class MyPhoneContactActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind.
   */
  private MyPhoneContactActivity target;

  @UiThread
  public MyPhoneContactActivity_ViewBinding(MyPhoneContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPhoneContactActivity_ViewBinding(MyPhoneContactActivity target, View source) {
    this.target = target;

    target.hintSideBar = Utils.findRequiredViewAsType(source, R.id.hintSideBar, "field 'hintSideBar'", HintSideBar.class);
    // The field rvContacts is bound to the id recyclerView, so renaming that id in the layout
    // requires changing it here as well.
    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvContacts'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPhoneContactActivity target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintSideBar = null;
    target.rvContacts = null;
    target.titleBar = null;
  }
}
