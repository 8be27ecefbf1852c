/*
 * Looks up the activity's three bound views by id in a root view and stores them in the activity's
 * fields; unbind clears them again. The one-argument constructor uses the window's decor view as
 * that root.
 */
package com.evmelix.im.ui.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

public class SearchAddFriendActivity_ViewBinding implements Unbinder {
  private SearchAddFriendActivity target;

  @UiThread
  public SearchAddFriendActivity_ViewBinding(SearchAddFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchAddFriendActivity_ViewBinding(SearchAddFriendActivity target, View source) {
    this.target = target;

    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", AppCompatEditText.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", TextView.class);
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAddFriendActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etKeyword = null;
    target.btnSearch = null;
    target.rvSearch = null;
  }
}
