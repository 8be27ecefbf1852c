/*
 * Takes one root view and assigns the activity's pager, chat button, badge texts and six tab
 * icons, then attaches a listener to each of six clickable views. The clicked View itself is
 * handed to the activity, so one handler serves the chat button and all five tab rows. The six
 * views are kept in this binding's own fields so unbind can detach their listeners, which
 * otherwise keep the activity reachable from its views.
 */
package com.evmelix.im.ui.activity.vega;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmelix.im.R;
import com.evmelix.im.ui.widget.fab.FloatingActionButton;

/**
 * Binds GeneralActivity's pager and tab views; tab and chat button clicks go to onViewClicked.
 */
public class GeneralActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the binding is spent.
   */
  private GeneralActivity target;

  /**
   * Held just for unbind; fabChatView is the same object as target.fabChat.
   */
  private View fabChatView;
  private View llTabChatView;
  private View llTabFriendsView;
  private View llTabMeView;
  private View llTabPayView;
  private View llTabServiceView;

  @UiThread
  public GeneralActivity_ViewBinding(GeneralActivity target) {
    // Delegates with the decor view as root, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GeneralActivity_ViewBinding(final GeneralActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mViewPager'", ViewPager.class);
    // A view that is both a field and a click source is found once and then cast separately, so
    // one lookup serves both roles.
    view = Utils.findRequiredView(source, R.id.fab_chat, "field 'fabChat' and method 'onViewClicked'");
    target.fabChat = Utils.castView(view, R.id.fab_chat, "field 'fabChat'", FloatingActionButton.class);
    fabChatView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can reach it.
        target.onViewClicked(p0);
      }
    });
    // Plain fields with no listener: badge texts and tab icons.
    target.tvNewFriends = Utils.findRequiredViewAsType(source, R.id.tv_new_friends, "field 'tvNewFriends'", AppCompatTextView.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tvUnreadCount'", AppCompatTextView.class);
    target.tvOnAir = Utils.findRequiredViewAsType(source, R.id.tv_on_air, "field 'tvOnAir'", AppCompatTextView.class);
    target.ivTabChat = Utils.findRequiredViewAsType(source, R.id.iv_tab_chat, "field 'ivTabChat'", AppCompatImageView.class);
    target.ivTabFriends = Utils.findRequiredViewAsType(source, R.id.iv_tab_friends, "field 'ivTabFriends'", AppCompatImageView.class);
    target.ivTabLive = Utils.findRequiredViewAsType(source, R.id.iv_tab_live, "field 'ivTabLive'", AppCompatImageView.class);
    target.ivTabPay = Utils.findRequiredViewAsType(source, R.id.iv_tab_pay, "field 'ivTabPay'", AppCompatImageView.class);
    target.ivTabMe = Utils.findRequiredViewAsType(source, R.id.iv_tab_me, "field 'ivTabMe'", AppCompatImageView.class);
    target.ivTabService = Utils.findRequiredViewAsType(source, R.id.iv_tab_service, "field 'ivTabService'", AppCompatImageView.class);
    // The tab rows take clicks but are not fields of the activity, so only this binding holds
    // them.
    view = Utils.findRequiredView(source, R.id.ll_tab_chat, "method 'onViewClicked'");
    llTabChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_friends, "method 'onViewClicked'");
    llTabFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_me, "method 'onViewClicked'");
    llTabMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_pay, "method 'onViewClicked'");
    llTabPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_service, "method 'onViewClicked'");
    llTabServiceView = view;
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
    GeneralActivity target = this.target;
    // A second unbind throws here, before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before listeners are detached; both steps use only references captured at
    // bind time.
    target.mViewPager = null;
    target.fabChat = null;
    target.tvNewFriends = null;
    target.tvUnreadCount = null;
    target.tvOnAir = null;
    target.ivTabChat = null;
    target.ivTabFriends = null;
    target.ivTabLive = null;
    target.ivTabPay = null;
    target.ivTabMe = null;
    target.ivTabService = null;

    // Removing each listener drops its reference to the activity; the view field is then nulled
    // too.
    fabChatView.setOnClickListener(null);
    fabChatView = null;
    llTabChatView.setOnClickListener(null);
    llTabChatView = null;
    llTabFriendsView.setOnClickListener(null);
    llTabFriendsView = null;
    llTabMeView.setOnClickListener(null);
    llTabMeView = null;
    llTabPayView.setOnClickListener(null);
    llTabPayView = null;
    llTabServiceView.setOnClickListener(null);
    llTabServiceView = null;
  }
}
