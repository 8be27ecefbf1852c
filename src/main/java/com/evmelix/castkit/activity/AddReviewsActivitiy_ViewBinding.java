/*
 * Fills the five view fields of AddReviewsActivitiy from its layout by id, and clears them again
 * in unbind.
 */
package com.evmelix.castkit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.castkit.R;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.custom.StarBar;

/**
 * Binds on construction, so it must be created after setContentView.
 */
public class AddReviewsActivitiy_ViewBinding implements Unbinder {
  private AddReviewsActivitiy target;

  @UiThread
  public AddReviewsActivitiy_ViewBinding(AddReviewsActivitiy target) {
    // Searches the whole window, through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddReviewsActivitiy_ViewBinding(AddReviewsActivitiy target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when its id is missing from the layout
    // or holds another view type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.starBar = Utils.findRequiredViewAsType(source, R.id.starBar, "field 'starBar'", StarBar.class);
    target.etReview = Utils.findRequiredViewAsType(source, R.id.et_review, "field 'etReview'", AppCompatEditText.class);
    target.tvReviewCount = Utils.findRequiredViewAsType(source, R.id.tv_review_count, "field 'tvReviewCount'", AppCompatTextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddReviewsActivitiy target = this.target;
    // A second unbind throws; target is cleared first, so the bound fields are nulled only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.starBar = null;
    target.etReview = null;
    target.tvReviewCount = null;
    target.tvSubmit = null;
  }
}
