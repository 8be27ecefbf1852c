/*
 * Connects ChannelInfoFragment's view fields to the views of its inflated layout, then releases
 * them later. The constructor looks up each id in the source view, casts it to the field's type
 * and assigns it. unbind clears every field and drops the fragment reference, so each binding can
 * be unbound once.
 */
package com.evmelix.castkit.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.czy1121.view.ReadMoreTextView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.widget.MapContainer;

public class ChannelInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null afterwards marks the binding as cleared.
   */
  private ChannelInfoFragment target;

  @UiThread
  public ChannelInfoFragment_ViewBinding(ChannelInfoFragment target, View source) {
    this.target = target;

    // Each lookup fails, with an error naming the quoted field, if the id is missing or the view
    // has another type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", MapContainer.class);
    target.rlIntroHead = Utils.findRequiredViewAsType(source, R.id.rl_desc_head, "field 'rlIntroHead'", RelativeLayout.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_channel_intro, "field 'tvIntro'", ReadMoreTextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", AppCompatTextView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tvLink'", AppCompatTextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", AppCompatTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvLocationDesc = Utils.findRequiredViewAsType(source, R.id.tv_location_desc, "field 'tvLocationDesc'", AppCompatTextView.class);
    target.tvUserReviews = Utils.findRequiredViewAsType(source, R.id.tv_user_reviews, "field 'tvUserReviews'", AppCompatTextView.class);
    target.btnAddReview = Utils.findRequiredViewAsType(source, R.id.btn_add_review, "field 'btnAddReview'", AppCompatImageButton.class);
    target.tvSeeMore = Utils.findRequiredViewAsType(source, R.id.tv_see_more, "field 'tvSeeMore'", AppCompatTextView.class);
    target.btnNavigation = Utils.findRequiredViewAsType(source, R.id.btn_navigation, "field 'btnNavigation'", AppCompatImageButton.class);
    target.tvPhotoIndex = Utils.findRequiredViewAsType(source, R.id.tv_photo_index, "field 'tvPhotoIndex'", TextView.class);
    target.recyclerViewPhoto = Utils.findRequiredViewAsType(source, R.id.recyclerViewPhoto, "field 'recyclerViewPhoto'", RecyclerView.class);
    // middleLine is a plain View, so it is looked up without a type cast.
    target.middleLine = Utils.findRequiredView(source, R.id.middle_line, "field 'middleLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelInfoFragment target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    // Nulling the view fields keeps the fragment from holding on to the old view tree after its
    // view is destroyed.
    target.scrollView = null;
    target.mapContainer = null;
    target.rlIntroHead = null;
    target.tvIntro = null;
    target.tvPhoneNumber = null;
    target.tvLink = null;
    target.tvAddress = null;
    target.recyclerView = null;
    target.tvLocationDesc = null;
    target.tvUserReviews = null;
    target.btnAddReview = null;
    target.tvSeeMore = null;
    target.btnNavigation = null;
    target.tvPhotoIndex = null;
    target.recyclerViewPhoto = null;
    target.middleLine = null;
  }
}
