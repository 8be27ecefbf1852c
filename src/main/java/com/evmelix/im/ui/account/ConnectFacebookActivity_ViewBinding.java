/*
 * Looks up ConnectFacebookActivity's toolbar and LoginButton by id, stores them in the activity's
 * fields, and on unbind nulls those fields and its own reference so the views are no longer held.
 */
package com.evmelix.im.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;
import com.facebook.login.widget.LoginButton;

/**
 * Binds the toolbar and Facebook login button of ConnectFacebookActivity and clears them on unbind.
 */
public class ConnectFacebookActivity_ViewBinding implements Unbinder {
  private ConnectFacebookActivity target;

  @UiThread
  public ConnectFacebookActivity_ViewBinding(ConnectFacebookActivity target) {
    // Searches from the decor view, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectFacebookActivity_ViewBinding(ConnectFacebookActivity target, View source) {
    this.target = target;

    // Throws if a view is missing or of the wrong type; the quoted field name goes into that
    // error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.btn_facebook_login, "field 'loginButton'", LoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectFacebookActivity target = this.target;
    // A second unbind throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.loginButton = null;
  }
}
