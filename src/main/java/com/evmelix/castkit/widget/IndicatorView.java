package com.evmelix.castkit.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evmelix.castkit.R;

/**
 * A row of page dots, the dot of the current page highlighted.
 */
public class IndicatorView extends LinearLayout {

    private int currentIndex;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds one dot per page with the first one highlighted; margin is the space on each side
     * of a dot. A single page shows no dot.
     */
    public void setPageCount(int pageCount, int margin) {
        setGravity(Gravity.CENTER);
        removeAllViews();
        // Reset before the single-page return. With no dots, setCurrentPage finds no child in
        // range and does nothing.
        currentIndex = 0;
        if (pageCount <= 1) return;
        // Each dot is a square of this size. The row is pageCount × (size + 2 × margin) wide, e.g.
        // 5 dots of 8 px with margin 4 take 80 px.
        int size = getResources().getDimensionPixelSize(R.dimen.castkit_indicator_dot_size);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.gravity = Gravity.CENTER;
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == 0 ? R.drawable.castkit_indicator_selected : R.drawable.castkit_indicator_normal);
            addView(dot);
        }
    }

    public void setCurrentPage(int index) {
        // Indexes outside the dots, and the page already shown, change nothing.
        if (index < 0 || index >= getChildCount() || index == currentIndex) return;
        // currentIndex always names an existing dot here: it is 0 after a rebuild with at least
        // two dots, and is otherwise set only from a checked index.
        getChildAt(currentIndex).setBackgroundResource(R.drawable.castkit_indicator_normal);
        getChildAt(index).setBackgroundResource(R.drawable.castkit_indicator_selected);
        currentIndex = index;
    }
}
