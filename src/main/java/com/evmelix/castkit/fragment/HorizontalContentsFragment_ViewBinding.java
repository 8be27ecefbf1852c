/*
 * Connects HorizontalContentsFragment's view fields to views in its inflated layout and releases
 * them on unbind. The constructor assigns each field from a required lookup, with a type cast
 * where the field is not a plain View. unbind nulls every field and drops the fragment reference,
 * and throws if called a second time.
 */
package com.evmelix.castkit.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.widget.card.ContentBottomView;
import com.evmelix.castkit.widget.card.ContentTopView;

public class HorizontalContentsFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run. That is how a repeated unbind is detected.
   */
  private HorizontalContentsFragment target;

  @UiThread
  public HorizontalContentsFragment_ViewBinding(HorizontalContentsFragment target, View source) {
    this.target = target;

    // Several field names differ from their view ids. coverImageView reads full_blur_view,
    // cardThumbList reads grid, and contentTopView reads content_actionbar.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.full_blur_view, "field 'coverImageView'", SimpleDraweeView.class);
    // alphaView and spaceView are plain Views, so they are looked up without a cast.
    target.alphaView = Utils.findRequiredView(source, R.id.alpha_view, "field 'alphaView'");
    target.contentViewPager = Utils.findRequiredViewAsType(source, R.id.content_viewpager, "field 'contentViewPager'", ViewPager.class);
    target.thumListView = Utils.findRequiredViewAsType(source, R.id.thum_list_view, "field 'thumListView'", RelativeLayout.class);
    target.thumbCancel = Utils.findRequiredViewAsType(source, R.id.thum_cancel, "field 'thumbCancel'", Button.class);
    target.cardThumbList = Utils.findRequiredViewAsType(source, R.id.grid, "field 'cardThumbList'", RecyclerView.class);
    target.contentBottomView = Utils.findRequiredViewAsType(source, R.id.content_bottom_view, "field 'contentBottomView'", ContentBottomView.class);
    target.contentTopView = Utils.findRequiredViewAsType(source, R.id.content_actionbar, "field 'contentTopView'", ContentTopView.class);
    target.spaceView = Utils.findRequiredView(source, R.id.space_view, "field 'spaceView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalContentsFragment target = this.target;
    // A second unbind throws IllegalStateException rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view lets the fragment outlive its destroyed view without keeping the view tree
    // alive.
    target.coverImageView = null;
    target.alphaView = null;
    target.contentViewPager = null;
    target.thumListView = null;
    target.thumbCancel = null;
    target.cardThumbList = null;
    target.contentBottomView = null;
    target.contentTopView = null;
    target.spaceView = null;
  }
}
