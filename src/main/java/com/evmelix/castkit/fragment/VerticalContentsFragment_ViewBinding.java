/*
 * Binds the views of a VerticalContentsFragment layout into that fragment's fields, sends clicks
 * on the two follow buttons to its onViewClicked method, and undoes all of this in unbind. The
 * constructor runs on the UI thread against an already inflated root view. Every lookup is
 * required, so a missing id or a view of the wrong class fails at binding time rather than later
 * as a null field. The two button views are also kept in fields here, because unbind needs them to
 * detach their click listeners after the fragment's own fields are cleared.
 */
package com.evmelix.castkit.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.widget.CommonRollView;

public class VerticalContentsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which treats a null here as proof that it already
   * ran.
   */
  private VerticalContentsFragment target;

  /**
   * Kept only so unbind can remove the listener that was put on the cover follow button.
   */
  private View coverFollowView;

  /**
   * Same role as coverFollowView, for the action follow button.
   */
  private View actionFollowView;

  /**
   * The description string passed with each lookup is the text of the exception thrown when the id
   * is absent or the view cannot be cast to the requested class.
   */
  @UiThread
  public VerticalContentsFragment_ViewBinding(final VerticalContentsFragment target, View view) {
    this.target = target;

    target.topBarView = Utils.findRequiredView(view, R.id.cast_topbar, "field 'topBarView'");
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", AppCompatImageButton.class);
    target.ivCoverCover = Utils.findRequiredViewAsType(view, R.id.iv_cover_cover, "field 'ivCoverCover'", SimpleDraweeView.class);
    target.tvCoverCategory = Utils.findRequiredViewAsType(view, R.id.tv_cover_category, "field 'tvCoverCategory'", AppCompatTextView.class);
    target.tvCoverTitle = Utils.findRequiredViewAsType(view, R.id.tv_cover_title, "field 'tvCoverTitle'", AppCompatTextView.class);
    target.tvCoverDesc = Utils.findRequiredViewAsType(view, R.id.tv_cover_desc, "field 'tvCoverDesc'", AppCompatTextView.class);
    target.ivCoverAvatar = Utils.findRequiredViewAsType(view, R.id.iv_cover_avatar, "field 'ivCoverAvatar'", SimpleDraweeView.class);
    target.tvCoverName = Utils.findRequiredViewAsType(view, R.id.tv_cover_name, "field 'tvCoverName'", AppCompatTextView.class);
    target.tvCoverDate = Utils.findRequiredViewAsType(view, R.id.tv_cover_date, "field 'tvCoverDate'", AppCompatTextView.class);
    // Fetched as a plain View first, so that one reference can be cast into the fragment field,
    // kept for unbind and given a listener.
    View coverFollowButton = Utils.findRequiredView(view, R.id.btn_cover_follow, "field 'btnCoverFollow' and method 'onViewClicked'");
    target.btnCoverFollow = Utils.castView(coverFollowButton, R.id.btn_cover_follow, "field 'btnCoverFollow'", AppCompatButton.class);
    coverFollowView = coverFollowButton;
    // The debouncing listener suppresses a second click that arrives in quick succession; both
    // follow buttons share onViewClicked, which receives the clicked view as its argument.
    coverFollowButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivActionAvatar = Utils.findRequiredViewAsType(view, R.id.iv_action_avatar, "field 'ivActionAvatar'", SimpleDraweeView.class);
    target.tvActionName = Utils.findRequiredViewAsType(view, R.id.tv_action_name, "field 'tvActionName'", AppCompatTextView.class);
    View actionFollowButton = Utils.findRequiredView(view, R.id.btn_action_follow, "field 'btnActionFollow' and method 'onViewClicked'");
    target.btnActionFollow = Utils.castView(actionFollowButton, R.id.btn_action_follow, "field 'btnActionFollow'", AppCompatButton.class);
    actionFollowView = actionFollowButton;
    actionFollowButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.commScrollView = Utils.findRequiredViewAsType(view, R.id.comm_scroll_view, "field 'commScrollView'", CommonRollView.class);
    target.commFixedView = Utils.findRequiredViewAsType(view, R.id.comm_fixed_view, "field 'commFixedView'", CommonRollView.class);
    target.etComment = Utils.findRequiredViewAsType(view, R.id.et_comment, "field 'etComment'", AppCompatEditText.class);
    target.tvCommentSubmit = Utils.findRequiredViewAsType(view, R.id.tv_comment_submit, "field 'tvCommentSubmit'", AppCompatTextView.class);
    target.llMore = Utils.findRequiredViewAsType(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    target.rvComment = Utils.findRequiredViewAsType(view, R.id.rv_comment, "field 'rvComment'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(view, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.rvContents = Utils.findRequiredViewAsType(view, R.id.rv_contents, "field 'rvContents'", RecyclerView.class);
  }

  /**
   * Reverses the constructor: it marks the binding as cleared, nulls every view field on the
   * fragment, then detaches the two listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    VerticalContentsFragment target = this.target;
    // Because the target is nulled before anything else, a second call stops here instead of
    // reaching coverFollowView, which is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.ivCoverCover = null;
    target.tvCoverCategory = null;
    target.tvCoverTitle = null;
    target.tvCoverDesc = null;
    target.ivCoverAvatar = null;
    target.tvCoverName = null;
    target.tvCoverDate = null;
    target.btnCoverFollow = null;
    target.ivActionAvatar = null;
    target.tvActionName = null;
    target.btnActionFollow = null;
    target.commScrollView = null;
    target.commFixedView = null;
    target.etComment = null;
    target.tvCommentSubmit = null;
    target.llMore = null;
    target.rvComment = null;
    target.nestedScrollView = null;
    target.rvContents = null;

    // The anonymous listeners capture the fragment, so they are removed before the view references
    // are dropped.
    coverFollowView.setOnClickListener(null);
    coverFollowView = null;
    actionFollowView.setOnClickListener(null);
    actionFollowView = null;
  }
}
