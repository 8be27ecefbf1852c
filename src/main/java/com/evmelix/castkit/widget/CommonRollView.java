/*
 * Shows a like counter, a comment counter and a share icon, and reports taps on them to one
 * optional listener. The children come from XML: onFinishInflate looks them up by id and then
 * wires their click handlers, each of which sends its ViewType to the listener when one is set.
 * Callers fill the counters with loadCommonExtraInfo and switch the like icon with
 * loadPersonalExtraInfo.
 */
package com.evmelix.castkit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmelix.castkit.R;
import com.evmelix.castkit.utils.OnIntervalClickListener;
import com.evmelix.castkit.utils.Utils;

public class CommonRollView extends RelativeLayout {

    /**
     * Identifies which of the three tappable children was clicked.
     */
    public enum ViewType {
        LIKE,
        COMMENT,
        SHARE
    }

    public interface OnCommonRollListener {
        void onClicked(ViewType viewType);
    }

    /**
     * The child fields are assigned only in onFinishInflate, so the view must be inflated from XML
     * that contains these ids; the load methods and bindEvent rely on them.
     */
    private View topLine;
    private AppCompatTextView tvLike;
    private AppCompatTextView tvComment;
    private AppCompatImageView ivShare;

    private OnCommonRollListener onCommonRollListener;

    public CommonRollView(Context context) {
        super(context);
    }

    public CommonRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        topLine = findViewById(R.id.roll_line);
        tvLike = (AppCompatTextView) findViewById(R.id.tv_roll_like);
        tvComment = (AppCompatTextView) findViewById(R.id.tv_roll_comment);
        ivShare = (AppCompatImageView) findViewById(R.id.iv_share);

        // Binding comes after the lookups because bindEvent dereferences the child fields.
        bindEvent();
    }

    private void bindEvent() {
        tvLike.setOnClickListener(new OnIntervalClickListener() {
            @Override
            public void onIntervalClick(View v) {
                // The listener field is read at click time, so a listener set after inflation
                // still receives clicks; with none set, taps are ignored.
                if (onCommonRollListener != null) {
                    onCommonRollListener.onClicked(ViewType.LIKE);
                }
            }
        });
        tvComment.setOnClickListener(new OnIntervalClickListener() {
            @Override
            public void onIntervalClick(View v) {
                if (onCommonRollListener != null) {
                    onCommonRollListener.onClicked(ViewType.COMMENT);
                }
            }
        });
        ivShare.setOnClickListener(new OnIntervalClickListener() {
            @Override
            public void onIntervalClick(View v) {
                if (onCommonRollListener != null) {
                    onCommonRollListener.onClicked(ViewType.SHARE);
                }
            }
        });
    }

    /**
     * A null count shows the literal "0" without calling the formatter; each count is handled on
     * its own.
     */
    public void loadCommonExtraInfo(Integer likeCount, Integer commentCount) {
        tvLike.setText(likeCount != null ? Utils.formatIntNumber(likeCount, getContext()) : "0");
        tvComment.setText(commentCount != null ? Utils.formatIntNumber(commentCount, getContext()) : "0");
    }

    public void loadPersonalExtraInfo(boolean isLike) {
        // Picks the selected like icon when isLike is true and the plain one otherwise, and puts
        // it on the left of the like text at its intrinsic size; if the lookup returns null the
        // current icon stays.
        Drawable drawable = ContextCompat.getDrawable(getContext(), isLike ? R.drawable.cast_ic_like_contents_selected : R.drawable.cast_ic_contents_like);
        if (drawable != null) {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public void setOnCommonRollListener(OnCommonRollListener onCommonRollListener) {
        this.onCommonRollListener = onCommonRollListener;
    }
}
