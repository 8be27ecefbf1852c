/*
 * Connects CastChannelsListActivity's title bar and list fields to the layout's views and releases
 * them again. The one-argument constructor searches from the activity window's decor view, and the
 * two-argument one finds each id and casts it to its field's type. unbind nulls the target and
 * both fields, and throws if it is called a second time.
 */
package com.evmelix.castkit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.castkit.R;
import com.evmelix.commonview.CommonTitleBar;

public class CastChannelsListActivity_ViewBinding implements Unbinder {
  private CastChannelsListActivity target;

  @UiThread
  public CastChannelsListActivity_ViewBinding(CastChannelsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CastChannelsListActivity_ViewBinding(CastChannelsListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.rvChannels = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvChannels'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CastChannelsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.rvChannels = null;
  }
}
