/*
 * Fills SettingActivity's two annotated view fields and attaches a debounced click listener to
 * each of its five row views. Each listener forwards the tapped view to onViewClicked. The row
 * views are kept in fields of this binding so that unbind can detach their listeners. unbind may
 * run only once; after it, the activity's fields and the stored row views are null.
 */
package com.evmelix.im.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Held only so unbind can remove the listeners; the activity has no fields for these rows.
   */
  private View lvAccountView;
  private View lvMemepayView;
  private View lvLanguageView;
  private View lvRemindView;
  private View lvVersionView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CommonTitleBar.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", SimpleDraweeView.class);
    // One local is reused for every row: find the view, remember it in its field, then attach the
    // listener.
    View view;
    view = Utils.findRequiredView(source, R.id.lv_account, "method 'onViewClicked'");
    lvAccountView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after a click,
    // which keeps a quick double tap from opening a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped row, and onViewClicked switches on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_language, "method 'onViewClicked'");
    lvLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_memepay, "method 'onViewClicked'");
    lvMemepayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_remind, "method 'onViewClicked'");
    lvRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_version, "method 'onViewClicked'");
    lvVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Same single-use guard as the other bindings: a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivProfile = null;

    // Each listener is set to null before its reference is dropped, so the rows no longer hold
    // callbacks into the activity.
    lvAccountView.setOnClickListener(null);
    lvAccountView = null;
    lvLanguageView.setOnClickListener(null);
    lvLanguageView = null;
    lvMemepayView.setOnClickListener(null);
    lvMemepayView = null;
    lvRemindView.setOnClickListener(null);
    lvRemindView = null;
    lvVersionView.setOnClickListener(null);
    lvVersionView = null;
  }
}
