/*
 * Binds the activity's views to its fields by resource id and clears them again on unbind. Each
 * lookup checks that the view exists and has the expected type, and the quoted field name is used
 * in the error message when it does not.
 */
package com.evmelix.castkit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.commonview.custom.StarBar;
import com.xw.repo.VectorCompatTextView;

public class ChannelInfoActivity_ViewBinding implements Unbinder {
  private ChannelInfoActivity target;

  @UiThread
  public ChannelInfoActivity_ViewBinding(ChannelInfoActivity target) {
    // Uses the window's decor view as the root, so any view the activity inflated into its window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelInfoActivity_ViewBinding(ChannelInfoActivity target, View source) {
    // Kept so that unbind can clear the fields of this same instance.
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout or the view is of another class. A layout change therefore shows up at bind time
    // instead of as a null view later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", SimpleDraweeView.class);
    target.ivSign = Utils.findRequiredViewAsType(source, R.id.ivSign, "field 'ivSign'", SimpleDraweeView.class);
    target.ivPerson = Utils.findRequiredViewAsType(source, R.id.ivPerson, "field 'ivPerson'", SimpleDraweeView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", AppCompatTextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", AppCompatTextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", VectorCompatTextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", VectorCompatTextView.class);
    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", VectorCompatTextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", VectorCompatTextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.starBar = Utils.findRequiredViewAsType(source, R.id.starBar, "field 'starBar'", StarBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws. Nulling target before clearing the fields
    // marks the binding as used.
    ChannelInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the released views be reclaimed while the activity object
    // still exists.
    target.toolbar = null;
    target.tablayout = null;
    target.viewPager = null;
    target.imgBg = null;
    target.ivSign = null;
    target.ivPerson = null;
    target.ivCover = null;
    target.tvName = null;
    target.tvCategory = null;
    target.tvDesc = null;
    target.tvFollow = null;
    target.tvMessage = null;
    target.tvCall = null;
    target.tvEmail = null;
    target.tvScore = null;
    target.starBar = null;
  }
}
