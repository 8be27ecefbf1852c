/*
 * Connects CastChannelInfoActivity's annotated view fields to the views in its layout and clears
 * them again. The one-argument constructor uses the activity window's decor view as the root to
 * search, then delegates to the two-argument one, which looks up each id and stores the view cast
 * to its field's type. unbind nulls the stored target and every field, so it may run only once: a
 * second call finds no target and throws.
 */
package com.evmelix.castkit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;

public class CastChannelInfoActivity_ViewBinding implements Unbinder {
  private CastChannelInfoActivity target;

  @UiThread
  public CastChannelInfoActivity_ViewBinding(CastChannelInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CastChannelInfoActivity_ViewBinding(CastChannelInfoActivity target, View source) {
    this.target = target;

    // Each description string names the field in the error raised when the id is missing or the
    // view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvContents = Utils.findRequiredViewAsType(source, R.id.rv_contents, "field 'rvContents'", RecyclerView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'ivProfile'", SimpleDraweeView.class);
    target.ivBadge = Utils.findRequiredViewAsType(source, R.id.badgeImage, "field 'ivBadge'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIntroMessage = Utils.findRequiredViewAsType(source, R.id.tv_intro_message, "field 'tvIntroMessage'", TextView.class);
    target.btnStatus = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'btnStatus'", Button.class);
    target.btnChat = Utils.findRequiredViewAsType(source, R.id.btn_ch, "field 'btnChat'", Button.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.profileWrapper = Utils.findRequiredViewAsType(source, R.id.profileWrapper, "field 'profileWrapper'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CastChannelInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as released before the fields are nulled.
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.rvContents = null;
    target.ivProfile = null;
    target.ivBadge = null;
    target.tvName = null;
    target.tvIntroMessage = null;
    target.btnStatus = null;
    target.btnChat = null;
    target.appBarLayout = null;
    target.profileWrapper = null;
  }
}
