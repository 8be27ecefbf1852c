/*
 * ButterKnife binding that assigns the toolbar and RecyclerView fields of
 * QuizTransactionListActivity from its view tree, and sets them back to null on unbind. The
 * one-argument constructor searches the window's decor view, and unbind can succeed only once.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

/**
 * Binds the toolbar and list of QuizTransactionListActivity by id and clears them again on unbind.
 */
public class QuizTransactionListActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind; the null state marks the bindings as cleared.
   */
  private QuizTransactionListActivity target;

  @UiThread
  public QuizTransactionListActivity_ViewBinding(QuizTransactionListActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuizTransactionListActivity_ViewBinding(QuizTransactionListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and its
    // message names the quoted field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizTransactionListActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.listView = null;
  }
}
