/*
 * ButterKnife binding for ContentsReplyCommentActivity: the constructor finds five views by id
 * inside a source view, namely the title bar, reply list, input, submit button and the root
 * comment header, and assigns them to the activity's fields; unbind sets them back to null.
 * findRequiredViewAsType fails with a message naming the field when a view is missing or has
 * another type. Bindings can be cleared once; a second unbind throws IllegalStateException.
 */
package com.evmelix.castkit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.castkit.R;
import com.evmelix.castkit.widget.CommentItemView;
import com.evmelix.commonview.CommonTitleBar;

public class ContentsReplyCommentActivity_ViewBinding implements Unbinder {
  private ContentsReplyCommentActivity target;

  @UiThread
  public ContentsReplyCommentActivity_ViewBinding(ContentsReplyCommentActivity target) {
    // Uses the window's decor view as the source, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContentsReplyCommentActivity_ViewBinding(ContentsReplyCommentActivity target,
      View source) {
    this.target = target;

    target.commonTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'commonTitleBar'", CommonTitleBar.class);
    target.rvComments = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'rvComments'", RecyclerView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", AppCompatEditText.class);
    target.tvCommentSubmit = Utils.findRequiredViewAsType(source, R.id.tv_comment_submit, "field 'tvCommentSubmit'", AppCompatTextView.class);
    target.commentItemView = Utils.findRequiredViewAsType(source, R.id.comment_item_view, "field 'commentItemView'", CommentItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentsReplyCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the check above and
    // throws.
    this.target = null;

    target.commonTitleBar = null;
    target.rvComments = null;
    target.etComment = null;
    target.tvCommentSubmit = null;
    target.commentItemView = null;
  }
}
