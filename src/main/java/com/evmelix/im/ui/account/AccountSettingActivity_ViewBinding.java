/*
 * Wires AccountSettingActivity's annotated view fields and its click handler to views in its
 * layout. The constructor looks up each view by id, assigns it to the matching activity field, and
 * gives the five clickable views a debounced listener that forwards to onViewClicked. It keeps its
 * own references to those five so that unbind can detach them. unbind clears every field and
 * listener once, and a second call throws.
 */
package com.evmelix.im.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.xw.repo.VectorCompatTextView;

public class AccountSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private AccountSettingActivity target;

  /**
   * Kept separately because rl_facebook and btn_change_pwd have no activity field, yet their
   * listeners must still be removed.
   */
  private View rlPhoneNumView;
  private View tvTermServiceView;
  private View tvTermPrivacyView;
  private View rlFacebookView;
  private View btnChangePwdView;

  @UiThread
  public AccountSettingActivity_ViewBinding(AccountSettingActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettingActivity_ViewBinding(final AccountSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, when the id is absent or the view has
    // another type, so layout mismatches show up at bind time.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvPhoneStatus = Utils.findRequiredViewAsType(source, R.id.tv_phone_status, "field 'tvPhoneStatus'", VectorCompatTextView.class);
    // The clickable view is fetched once as a plain View and then cast, so the field and the
    // listener share one instance.
    view = Utils.findRequiredView(source, R.id.rl_phoneNum, "field 'rlPhoneNum' and method 'onViewClicked'");
    target.rlPhoneNum = Utils.castView(view, R.id.rl_phoneNum, "field 'rlPhoneNum'", RelativeLayout.class);
    rlPhoneNumView = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFacebook = Utils.findRequiredViewAsType(source, R.id.tv_facebook, "field 'tvFacebook'", TextView.class);
    target.tvFacebookStatus = Utils.findRequiredViewAsType(source, R.id.tv_facebook_status, "field 'tvFacebookStatus'", VectorCompatTextView.class);
    target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tvBindPhone'", TextView.class);
    target.tvFacebookAccount = Utils.findRequiredViewAsType(source, R.id.tv_facebook_account, "field 'tvFacebookAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_term_service, "field 'tvTermService' and method 'onViewClicked'");
    target.tvTermService = Utils.castView(view, R.id.tv_term_service, "field 'tvTermService'", TextView.class);
    tvTermServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_term_privacy, "field 'tvTermPrivacy' and method 'onViewClicked'");
    target.tvTermPrivacy = Utils.castView(view, R.id.tv_term_privacy, "field 'tvTermPrivacy'", TextView.class);
    tvTermPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view only needs a listener, so there is no cast and no activity field.
    view = Utils.findRequiredView(source, R.id.rl_facebook, "method 'onViewClicked'");
    rlFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_pwd, "method 'onViewClicked'");
    btnChangePwdView = view;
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
    AccountSettingActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvPhone = null;
    target.tvPhoneStatus = null;
    target.rlPhoneNum = null;
    target.tvFacebook = null;
    target.tvFacebookStatus = null;
    target.tvBindPhone = null;
    target.tvFacebookAccount = null;
    target.tvTermService = null;
    target.tvTermPrivacy = null;

    // Listeners are detached before the references are dropped, so the views no longer hold the
    // activity through the anonymous listener classes.
    rlPhoneNumView.setOnClickListener(null);
    rlPhoneNumView = null;
    tvTermServiceView.setOnClickListener(null);
    tvTermServiceView = null;
    tvTermPrivacyView.setOnClickListener(null);
    tvTermPrivacyView = null;
    rlFacebookView.setOnClickListener(null);
    rlFacebookView = null;
    btnChangePwdView.setOnClickListener(null);
    btnChangePwdView = null;
  }
}
