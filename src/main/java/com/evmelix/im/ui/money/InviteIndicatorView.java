/*
 * Horizontal row of ImageView dots whose backgrounds switch between a highlight drawable and a
 * normal drawable. The drawables are loaded in init and can be replaced by the highlightDrawable
 * and normalDrawable XML attributes. setPageCount builds the dots, then setCurrentPage highlights
 * the first N of them and remembers N in currentIndex, so a repeated call with the same value does
 * nothing.
 */
package com.evmelix.im.ui.money;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmelix.base.util.DrawableHelper;
import com.evmelix.im.R;
import com.evmelix.util.utils.ScreenUtils;

/**
 * 水平的指示器
 */
@Keep
public class InviteIndicatorView extends LinearLayout {
    /**
     * Number of dots last highlighted by setCurrentPage; setCurrentPage(0) sets it back to 0.
     */
    private int currentIndex;
    private Drawable hightlightDrawable;
    private Drawable normalDrawable;

    public InviteIndicatorView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Dot size in dp, applied only when both are non-zero and only if set before setPageCount;
     * otherwise dots wrap their drawable.
     */
    private int with, height;

    public void setWith(int with) {
        this.with = with;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private void init(Context context) {
        hightlightDrawable = DrawableHelper.getVectorDrawable(context, R.drawable.ic_circle_blue_full);
        normalDrawable = DrawableHelper.getVectorDrawable(context, R.drawable.ic_circle_blue_line);
    }

    public InviteIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        readStyleParameters(context, attrs);
    }

    public InviteIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        readStyleParameters(context, attrs);
    }

    /**
     * 读取用户配置属性
     */
    private void readStyleParameters(Context context, AttributeSet attrs) {
        // Each attribute falls back to the same resources init loads, and the TypedArray is
        // recycled in finally so it is released even if reading throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        try {
            hightlightDrawable = a.getDrawable(R.styleable.IndicatorView_highlightDrawable);
            if (hightlightDrawable == null) {
                hightlightDrawable = DrawableHelper.getDrawable(context, R.drawable.ic_circle_blue_full);
            }
            normalDrawable = a.getDrawable(R.styleable.IndicatorView_normalDrawable);
            if (normalDrawable == null) {
                normalDrawable = DrawableHelper.getDrawable(context, R.drawable.ic_circle_blue_line);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * 动态初始化指定的indicator
     *
     * @param count       个数
     * @param margin      左右外边距
     */
    public void setPageCount(int count, int margin) {
        setLayoutParams(getLayoutParams());
        setGravity(Gravity.CENTER);
        // Existing dots are removed so a second call rebuilds the row, but currentIndex is not
        // reset here.
        removeAllViews();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (with != 0 && height != 0) {
            params.width = ScreenUtils.dip2px(getContext(), with);
            params.height = ScreenUtils.dip2px(getContext(), height);
        }
        // Margins are used as raw pixels, unlike with and height, which are converted from dp;
        // every dot shares this one params object.
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.gravity = Gravity.CENTER;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            if (i == 0) {
                imageView.setBackground(hightlightDrawable);
            } else {
                imageView.setBackground(normalDrawable);
            }
            imageView.setLayoutParams(params);
            addView(imageView);
        }
    }

    /**
     * 清空背景
     */
    public void setEmputyPoint() {
        // Only backgrounds change; currentIndex keeps its old value.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(normalDrawable);
        }
    }

    /**
     * 高亮前 curIndex 个点
     */
    public void setCurrentPage(int curIndex) {
        if (curIndex == 0) {
            setEmputyPoint();
            currentIndex = 0;
            return;
        }
        // Negative values and values above the dot count are ignored without changing anything.
        if (curIndex < 0 || curIndex > getChildCount()) {
            return;
        }
        else if (currentIndex == curIndex) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Dots with an index below curIndex are highlighted. For example, six dots and
            // curIndex 3 light indices 0 to 2 and clear 3 to 5, while curIndex 6 lights all six.
            if (i >= curIndex && curIndex != getChildCount()) {
                getChildAt(i).setBackground(normalDrawable);
            } else {
                getChildAt(i).setBackground(hightlightDrawable);
            }
        }
        currentIndex = curIndex;
    }
}
