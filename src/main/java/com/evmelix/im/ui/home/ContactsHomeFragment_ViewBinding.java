/*
 * Wires a ContactsHomeFragment's search icon, title, tabs and pager from the root view it is given
 * and holds the fragment until unbind. Unbind nulls each field and may run only once.
 */
package com.evmelix.im.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

/**
 * Binds the search icon, title, tabs and pager of ContactsHomeFragment; unbind clears them.
 */
public class ContactsHomeFragment_ViewBinding implements Unbinder {
  private ContactsHomeFragment target;

  @UiThread
  public ContactsHomeFragment_ViewBinding(ContactsHomeFragment target, View source) {
    this.target = target;

    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", AppCompatImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsHomeFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearch = null;
    target.tvTitle = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
