/*
 * Connects the five view fields of AddFromFacebookActivity to the views with matching ids, and
 * releases them again. The lookups happen in the constructor; unbind sets the fields back to null
 * and can run only once.
 */
package com.evmelix.im.ui.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

public class AddFromFacebookActivity_ViewBinding implements Unbinder {
  private AddFromFacebookActivity target;

  @UiThread
  public AddFromFacebookActivity_ViewBinding(AddFromFacebookActivity target) {
    // When no root is given, the search covers the activity window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFromFacebookActivity_ViewBinding(AddFromFacebookActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.ivSync = Utils.findRequiredViewAsType(source, R.id.iv_sync, "field 'ivSync'", AppCompatImageButton.class);
    target.tvLastUpdate = Utils.findRequiredViewAsType(source, R.id.tv_last_update, "field 'tvLastUpdate'", AppCompatTextView.class);
    target.btnSwitch = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'btnSwitch'", Switch.class);
    target.rvFacebookFriend = Utils.findRequiredViewAsType(source, R.id.rv_facebook_friend, "field 'rvFacebookFriend'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFromFacebookActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ivSync = null;
    target.tvLastUpdate = null;
    target.btnSwitch = null;
    target.rvFacebookFriend = null;
  }
}
