/*
 * Draws a row of dot indicators for a paged banner, with one ImageView per page: the current page
 * uses the highlight drawable and the others use the normal one. When the view is inflated from
 * XML, the drawables come from the CastIndicatorView attributes, with built-in vector circles as
 * fallback. setPageCount builds the dots and must run before setCurrentPage, which only moves the
 * highlight.
 */
package com.evmelix.castkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmelix.base.util.DrawableHelper;
import com.evmelix.castkit.R;

public class BannerIndicatorView extends LinearLayout {

    private Drawable normalDrawable;
    private Drawable hightlightDrawable;
    /**
     * Index of the highlighted dot; setCurrentPage skips repainting when asked for this same
     * index.
     */
    private int currentIndex;

    public BannerIndicatorView(Context context) {
        super(context);
        hightlightDrawable = DrawableHelper.getVectorDrawable(context, R.drawable.ic_circle_black);
        normalDrawable = DrawableHelper.getVectorDrawable(context, R.drawable.ic_circle_gray);
    }

    public BannerIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readStyleParameters(context, attrs);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleParameters(context, attrs);
    }

    /**
     * Each attribute falls back on its own, so a layout may set only one of the two drawables.
     * recycle runs in finally, so the TypedArray is returned even if reading throws.
     */
    private void readStyleParameters(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CastIndicatorView);
        try {
            hightlightDrawable = a.getDrawable(R.styleable.CastIndicatorView_highlightDrawable);
            if (hightlightDrawable == null) {
                hightlightDrawable = DrawableHelper.getVectorDrawable(context, R.drawable.ic_circle_black);
            }
            normalDrawable = a.getDrawable(R.styleable.CastIndicatorView_normalDrawable);
            if (normalDrawable == null) {
                normalDrawable = DrawableHelper.getVectorDrawable(context, R.drawable.ic_circle_gray);
            }
        } finally {
            a.recycle();
        }
    }

    public void setPageCount(int pageCount, int padding) {
        this.setLayoutParams(this.getLayoutParams());
        this.setGravity(Gravity.CENTER);
        this.removeAllViews();

        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = padding;
        params.rightMargin = padding;
        params.gravity = Gravity.CENTER;
        // A single page shows no dots, because the old ones were already removed above;
        // currentIndex keeps its previous value in this case.
        if (pageCount == 1) return;
        this.currentIndex = 0;
        for (int i = 0; i < pageCount; ++i) {
            ImageView indicator = new ImageView(getContext());
            // The first dot starts highlighted, matching currentIndex, which is reset to 0 above.
            if (i == 0) {
                indicator.setBackground(hightlightDrawable);
            } else {
                indicator.setBackground(normalDrawable);
            }
            indicator.setLayoutParams(params);
            this.addView(indicator);
        }
    }

    public void setCurrentPage(int index) {
        // Out-of-range indexes are ignored, and so is every index while no dots exist. For
        // example, with 3 dots, both 3 and -1 return here.
        if (index < 0 || index > getChildCount() - 1) return;

        if (this.currentIndex != index) {
            // Every dot is repainted rather than only the old and new ones, costing one pass over
            // the children per page change.
            for (int i = 0; i < getChildCount(); i++) {
                if (i == index) {
                    getChildAt(i).setBackground(hightlightDrawable);
                } else {
                    getChildAt(i).setBackground(normalDrawable);
                }
            }
            this.currentIndex = index;
        }
    }
}
