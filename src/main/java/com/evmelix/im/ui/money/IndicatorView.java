/*
 * Shows a row of dots, each drawn with either a highlight or a normal drawable. setPageCount
 * rebuilds the dots, and setCurrentPage then fills them from the left, so index k highlights the
 * first k dots. Drawables default to vector resources and can be replaced by the highlightDrawable
 * and normalDrawable XML attributes.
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

@Keep
public class IndicatorView extends LinearLayout {

    private Drawable hightlightDrawable;
    private Drawable normalDrawable;

    /**
     * Dot size in dp, converted to pixels in setPageCount; used only when both are non-zero, and
     * only for dots built after the setters run.
     */
    private int with, height;

    public void setWith(int with) {
        this.with = with;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        hightlightDrawable = DrawableHelper.getVectorDrawable(context, R.drawable.ic_circle_full);
        normalDrawable = DrawableHelper.getVectorDrawable(context, R.drawable.ic_circle_line);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        readStyleParameters(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        readStyleParameters(context, attrs);
    }

    /**
     * Attribute values override the defaults set by init; a missing attribute falls back to the
     * same resources through getDrawable. Recycling in finally releases the TypedArray even if a
     * read throws.
     */
    private void readStyleParameters(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);

        try {
            hightlightDrawable = a.getDrawable(R.styleable.IndicatorView_highlightDrawable);
            if (hightlightDrawable == null) {
                hightlightDrawable = DrawableHelper.getDrawable(context, R.drawable.ic_circle_full);
            }
            normalDrawable = a.getDrawable(R.styleable.IndicatorView_normalDrawable);
            if (normalDrawable == null) {
                normalDrawable = DrawableHelper.getDrawable(context, R.drawable.ic_circle_line);
            }
        } finally {
            a.recycle();
        }
    }

    public void setPageCount(int pageCount, int margin) {
        setLayoutParams(getLayoutParams());
        setGravity(Gravity.CENTER);
        removeAllViews();

        // One LayoutParams object is given to every dot, so all dots share size, margins and
        // gravity; margin is in pixels, unlike with and height.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (with != 0 && height != 0) {
            layoutParams.width = ScreenUtils.dip2px(getContext(), with);
            layoutParams.height = ScreenUtils.dip2px(getContext(), height);
        }
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.gravity = Gravity.CENTER;

        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            // The first dot starts highlighted; currentIndex is left as it was.
            int tag = 0;
            if (i == tag)
                imageView.setBackground(hightlightDrawable);
            else
                imageView.setBackground(normalDrawable);

            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }
    }

    /**
     * Resets every dot to the normal drawable without changing currentIndex.
     */
    public void setEmputyPoint() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(normalDrawable);
        }
    }

    private int currentIndex;

    /**
     * Index 0 clears all dots; an index from 1 to the child count highlights dots 0 through
     * index-1. Example with 4 dots: index 2 highlights dots 0 and 1 and clears 2 and 3; index 4
     * highlights all. Negative values, values above the count, or a repeat of currentIndex are
     * ignored.
     */
    public void setCurrentPage(int index) {
        if (index == 0) {
            setEmputyPoint();
            currentIndex = 0;
            return;
        }
        if (index < 0 || index > getChildCount() || currentIndex == index) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (i >= index && index != getChildCount()) {
                getChildAt(i).setBackground(normalDrawable);
            } else {
                getChildAt(i).setBackground(hightlightDrawable);
            }
        }
        currentIndex = index;
    }

}
