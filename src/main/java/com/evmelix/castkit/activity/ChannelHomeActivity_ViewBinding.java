/*
 * Sets the activity's titleBar and recyclerView from the views with ids title_bar and
 * recycler_view, then nulls both fields and its own target in unbind.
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

public class ChannelHomeActivity_ViewBinding implements Unbinder {
  private ChannelHomeActivity target;

  @UiThread
  public ChannelHomeActivity_ViewBinding(ChannelHomeActivity target) {
    // The decor view holds the whole window, so these lookups work only after the content view has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelHomeActivity_ViewBinding(ChannelHomeActivity target, View source) {
    this.target = target;

    // @BindView(2131427859): the number is R.id.title_bar, fixed by public.xml.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    // A missing view, or one of another class, fails here with the field name in the error
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
