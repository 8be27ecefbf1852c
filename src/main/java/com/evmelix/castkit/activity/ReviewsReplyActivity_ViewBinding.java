/*
 * Binds the activity's view fields to views found by id under a given root, by default the
 * window's decor view, and clears them again. Each lookup except vLine also checks the type, and a
 * missing view or a wrong type makes the lookup throw with the field's name. The binding keeps the
 * target until unbind, which nulls every bound field and may be called only once.
 */
package com.evmelix.castkit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.custom.StarBar;
import com.xw.repo.VectorCompatTextView;

public class ReviewsReplyActivity_ViewBinding implements Unbinder {
  private ReviewsReplyActivity target;

  @UiThread
  public ReviewsReplyActivity_ViewBinding(ReviewsReplyActivity target) {
    // Uses the whole window as the search root, so it must run after the content view is set, or
    // the lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReviewsReplyActivity_ViewBinding(ReviewsReplyActivity target, View source) {
    this.target = target;

    target.commonTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'commonTitleBar'", CommonTitleBar.class);
    target.rvComments = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'rvComments'", RecyclerView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", AppCompatEditText.class);
    target.tvCommentSubmit = Utils.findRequiredViewAsType(source, R.id.tv_comment_submit, "field 'tvCommentSubmit'", AppCompatTextView.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'profile'", SimpleDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userName'", TextView.class);
    target.starBar = Utils.findRequiredViewAsType(source, R.id.starBar, "field 'starBar'", StarBar.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'description'", TextView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvImages'", RecyclerView.class);
    target.commentDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'commentDate'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_zan, "field 'tvLike'", VectorCompatTextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", VectorCompatTextView.class);
    // vLine is only shown or hidden, so it is kept as a plain View with no type check.
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewsReplyActivity target = this.target;
    // A second unbind throws because target is already null. Clearing it first also releases the
    // binding's reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once unbound.
    target.commonTitleBar = null;
    target.rvComments = null;
    target.etComment = null;
    target.tvCommentSubmit = null;
    target.profile = null;
    target.userName = null;
    target.starBar = null;
    target.description = null;
    target.rvImages = null;
    target.commentDate = null;
    target.tvLike = null;
    target.tvComment = null;
    target.vLine = null;
  }
}
