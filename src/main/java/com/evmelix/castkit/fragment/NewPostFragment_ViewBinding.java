/*
 * Binds NewPostFragment's feedView: the constructor finds the RecyclerView with id feedView inside
 * the given view and stores it in the fragment, and unbind clears both that field and the stored
 * target.
 */
package com.evmelix.castkit.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.castkit.R;

public class NewPostFragment_ViewBinding implements Unbinder {
  private NewPostFragment target;

  @UiThread
  public NewPostFragment_ViewBinding(NewPostFragment target, View source) {
    this.target = target;

    target.feedView = Utils.findRequiredViewAsType(source, R.id.feedView, "field 'feedView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPostFragment target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedView = null;
  }
}
