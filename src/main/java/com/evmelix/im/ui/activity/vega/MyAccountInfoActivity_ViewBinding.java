/*
 * Wires MyAccountInfoActivity's settings screen from one root view. It first assigns the profile
 * image and name, which also take clicks, then twenty-nine plain icon, arrow and text fields, then
 * attaches listeners to eleven row containers that are not activity fields. Each listener passes
 * the clicked view to one shared handler, and every clickable view is kept here so unbind can
 * strip its listener after clearing the activity's fields.
 */
package com.evmelix.im.ui.activity.vega;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmelix.im.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xw.repo.VectorCompatTextView;

/**
 * Binds MyAccountInfoActivity's rows and icons; profile and row clicks go to onViewClicked.
 */
public class MyAccountInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind nulls it, and null marks a spent binding.
   */
  private MyAccountInfoActivity target;

  /**
   * The thirteen clickable views, kept only so unbind can remove their listeners; ivProfileView
   * and tvNameView are the same objects as the activity's ivProfile and tvName.
   */
  private View ivProfileView;
  private View tvNameView;
  private View lvSecurityView;
  private View lvPhoneView;
  private View lvProfileView;
  private View lvFbView;
  private View lvLogoutView;
  private View lvHelpView;
  private View lvPinView;
  private View lvSoundView;
  private View lvLanguageView;
  private View lvServiceConditionIcoView;
  private View lvVersionIcoView;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set.
   */
  @UiThread
  public MyAccountInfoActivity_ViewBinding(MyAccountInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the listeners below can call it; a missing id or wrong type throws at once,
   * leaving the fields set so far assigned.
   */
  @UiThread
  public MyAccountInfoActivity_ViewBinding(final MyAccountInfoActivity target, View source) {
    this.target = target;

    // One local reused for each of the thirteen clickable views.
    View view;
    // The profile image is both a field and a click source, so it is looked up once with a message
    // naming both roles and then cast to SimpleDraweeView.
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'onViewClicked'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", SimpleDraweeView.class);
    ivProfileView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick repeat tap is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity gets only the clicked View, so it must tell the sources apart by that view,
        // since all thirteen listeners call the same method.
        target.onViewClicked(p0);
      }
    });
    // The name text gets the same field-plus-listener treatment as the profile image.
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here to ivSearch each lookup only assigns a field; none of these views gets a listener.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", AppCompatTextView.class);
    // tvFBAccount must be a plain TextView and tvPhone an AppCompatTextView; each id must match
    // its own type.
    target.tvFBAccount = Utils.findRequiredViewAsType(source, R.id.tv_facebook_account, "field 'tvFBAccount'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // The *_ico and *_arrow fields are typed TextView, so the layout must hold a TextView or
    // subclass under each of those ids.
    target.profile_ico = Utils.findRequiredViewAsType(source, R.id.profile_ico, "field 'profile_ico'", TextView.class);
    target.phone_ico = Utils.findRequiredViewAsType(source, R.id.phone_ico, "field 'phone_ico'", TextView.class);
    target.fb_ico = Utils.findRequiredViewAsType(source, R.id.fb_ico, "field 'fb_ico'", TextView.class);
    target.pass_ico = Utils.findRequiredViewAsType(source, R.id.pass_ico, "field 'pass_ico'", TextView.class);
    target.pin_ico = Utils.findRequiredViewAsType(source, R.id.pin_ico, "field 'pin_ico'", TextView.class);
    target.sound_ico = Utils.findRequiredViewAsType(source, R.id.sound_ico, "field 'sound_ico'", TextView.class);
    target.language_ico = Utils.findRequiredViewAsType(source, R.id.language_ico, "field 'language_ico'", TextView.class);
    target.service_condition_ico = Utils.findRequiredViewAsType(source, R.id.service_condition_ico, "field 'service_condition_ico'", TextView.class);
    target.version_ico = Utils.findRequiredViewAsType(source, R.id.version_ico, "field 'version_ico'", TextView.class);
    target.help_ico = Utils.findRequiredViewAsType(source, R.id.help_ico, "field 'help_ico'", TextView.class);
    target.logout_ico = Utils.findRequiredViewAsType(source, R.id.logout_ico, "field 'logout_ico'", TextView.class);
    target.profile_arrow = Utils.findRequiredViewAsType(source, R.id.profile_arrow, "field 'profile_arrow'", TextView.class);
    target.phone_arrow = Utils.findRequiredViewAsType(source, R.id.phone_arrow, "field 'phone_arrow'", TextView.class);
    // fb_arrow alone among the arrows must be a VectorCompatTextView; a plain TextView there fails
    // the type check.
    target.fb_arrow = Utils.findRequiredViewAsType(source, R.id.fb_arrow, "field 'fb_arrow'", VectorCompatTextView.class);
    target.pass_arrow = Utils.findRequiredViewAsType(source, R.id.pass_arrow, "field 'pass_arrow'", TextView.class);
    target.pin_arrow = Utils.findRequiredViewAsType(source, R.id.pin_arrow, "field 'pin_arrow'", TextView.class);
    target.service_condition = Utils.findRequiredViewAsType(source, R.id.service_condition, "field 'service_condition'", TextView.class);
    target.language_arrow = Utils.findRequiredViewAsType(source, R.id.language_arrow, "field 'language_arrow'", TextView.class);
    target.language_show = Utils.findRequiredViewAsType(source, R.id.language_show, "field 'language_show'", TextView.class);
    target.help_title = Utils.findRequiredViewAsType(source, R.id.help_title, "field 'help_title'", TextView.class);
    target.service_condition_arrow = Utils.findRequiredViewAsType(source, R.id.service_condition_arrow, "field 'service_condition_arrow'", TextView.class);
    target.sound_arrow = Utils.findRequiredViewAsType(source, R.id.sound_arrow, "field 'sound_arrow'", TextView.class);
    target.help_arrow = Utils.findRequiredViewAsType(source, R.id.help_arrow, "field 'help_arrow'", TextView.class);
    target.version_arrow = Utils.findRequiredViewAsType(source, R.id.version_arrow, "field 'version_arrow'", TextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", AppCompatImageView.class);
    // The eleven row containers from here on are not activity fields: each is found without a cast
    // and kept only in this binding.
    view = Utils.findRequiredView(source, R.id.lv_security, "method 'onViewClicked'");
    // Stored before the listener is set, so unbind can later reach this exact view.
    lvSecurityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_phone, "method 'onViewClicked'");
    lvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_profile, "method 'onViewClicked'");
    lvProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like every row, the Facebook row sends its clicks to the shared onViewClicked.
    view = Utils.findRequiredView(source, R.id.lv_fb, "method 'onViewClicked'");
    lvFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The logout row is debounced too, so a repeat tap while the first is handled is ignored.
    view = Utils.findRequiredView(source, R.id.lv_logout, "method 'onViewClicked'");
    lvLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_help, "method 'onViewClicked'");
    lvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_pin, "method 'onViewClicked'");
    lvPinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_sound, "method 'onViewClicked'");
    lvSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    // The service-condition and version rows are the last two listeners; their ids end in _ico,
    // but they are bound as plain View.
    view = Utils.findRequiredView(source, R.id.lv_service_condition_ico, "method 'onViewClicked'");
    lvServiceConditionIcoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_version_ico, "method 'onViewClicked'");
    lvVersionIcoView = view;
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
    // Reads the target into a local so the field can be nulled before the views are cleared.
    MyAccountInfoActivity target = this.target;
    // A second unbind throws IllegalStateException before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirty-one activity fields are nulled, so the activity stops holding these views.
    target.ivProfile = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvFBAccount = null;
    target.tvTitle = null;
    target.tvVersion = null;
    target.profile_ico = null;
    target.phone_ico = null;
    target.fb_ico = null;
    target.pass_ico = null;
    target.pin_ico = null;
    target.sound_ico = null;
    target.language_ico = null;
    target.service_condition_ico = null;
    target.version_ico = null;
    target.help_ico = null;
    target.logout_ico = null;
    target.profile_arrow = null;
    target.phone_arrow = null;
    target.fb_arrow = null;
    target.pass_arrow = null;
    target.pin_arrow = null;
    target.service_condition = null;
    target.language_arrow = null;
    target.language_show = null;
    target.help_title = null;
    target.service_condition_arrow = null;
    target.sound_arrow = null;
    target.help_arrow = null;
    target.version_arrow = null;
    target.ivSearch = null;

    // Next, each of the thirteen listeners is removed and its view dropped; the listeners hold the
    // activity, so leaving them would keep it reachable from its views.
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    lvSecurityView.setOnClickListener(null);
    lvSecurityView = null;
    lvPhoneView.setOnClickListener(null);
    lvPhoneView = null;
    lvProfileView.setOnClickListener(null);
    lvProfileView = null;
    lvFbView.setOnClickListener(null);
    lvFbView = null;
    lvLogoutView.setOnClickListener(null);
    lvLogoutView = null;
    lvHelpView.setOnClickListener(null);
    lvHelpView = null;
    lvPinView.setOnClickListener(null);
    lvPinView = null;
    lvSoundView.setOnClickListener(null);
    lvSoundView = null;
    lvLanguageView.setOnClickListener(null);
    lvLanguageView = null;
    lvServiceConditionIcoView.setOnClickListener(null);
    lvServiceConditionIcoView = null;
    // The version row is released last; after this the binding holds no references.
    lvVersionIcoView.setOnClickListener(null);
    lvVersionIcoView = null;
  }
}
