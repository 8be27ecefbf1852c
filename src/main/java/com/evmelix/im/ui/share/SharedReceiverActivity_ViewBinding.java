/*
 * Fills SharedReceiverActivity's title bar, tab strip, pager and share button fields from its
 * window's decor view or a given root, and nulls them on unbind. Each binding serves one unbind; a
 * second throws IllegalStateException.
 */
package com.evmelix.im.ui.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

/**
 * Binds the title bar, tabs, pager and share button of SharedReceiverActivity.
 */
public class SharedReceiverActivity_ViewBinding implements Unbinder {
  private SharedReceiverActivity target;

  @UiThread
  public SharedReceiverActivity_ViewBinding(SharedReceiverActivity target) {
    // The decor view is searched, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SharedReceiverActivity_ViewBinding(SharedReceiverActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.shareTab = Utils.findRequiredViewAsType(source, R.id.tab_share, "field 'shareTab'", TabLayout.class);
    // Each required lookup throws if the id is missing or the view is not of the given class; the
    // pager is found under the id viewPager.
    target.sharePager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'sharePager'", ViewPager.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharedReceiverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.shareTab = null;
    target.sharePager = null;
    target.btnShare = null;
  }
}
