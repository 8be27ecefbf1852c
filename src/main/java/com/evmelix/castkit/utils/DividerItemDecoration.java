/*
 * RecyclerView decoration that spaces items only by setting their offsets; it draws nothing. With
 * no target position every item is offset: space above it when vertical, space after it or a
 * two-column split when horizontal. With a target position, only the item at that adapter position
 * gets one leading offset and all others get none.
 */
package com.evmelix.castkit.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * -1 means no single target item, so every item is offset; a real adapter position is never
     * negative.
     */
    private static final int NO_POSITION = -1;

    private int position;
    private int dividerSize;
    private int orientation;
    /**
     * Only the boolean constructor sets this; the other two leave it false.
     */
    private boolean isFirstDivider;

    public DividerItemDecoration(Context context, int orientation, int dividerSize) {
        this.dividerSize = dividerSize;
        this.orientation = orientation;
        this.position = NO_POSITION;
    }

    /**
     * Decorates only the item at this adapter position; isFirstDivider stays false and is not read
     * in that branch.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int position) {
        this.dividerSize = dividerSize;
        this.orientation = orientation;
        this.position = position;
    }

    /**
     * @param context        Context
     * @param orientation    Divider orientation. Should be {@link #HORIZONTAL} or {@link
     *                       #VERTICAL}.
     * @param dividerSize    Sets size of divider.
     * @param isFirstDivider 시작 부분 마진 존재 여부
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, boolean isFirstDivider) {
        this.dividerSize = dividerSize;
        this.orientation = orientation;
        this.isFirstDivider = isFirstDivider;
        this.position = NO_POSITION;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (position == NO_POSITION) { // getItemOffsets에서 어떤 아이템을 꾸며 줄 것인지 판단한다.
            // An orientation other than VERTICAL (1) or HORIZONTAL (0) leaves outRect as passed
            // in.
            if (orientation == VERTICAL) {
                // Every item gets dividerSize above it, the first one included, so the list also
                // starts with a gap of dividerSize.
                outRect.set(0, dividerSize, 0, 0);
            } else if (orientation == HORIZONTAL) {
                if (isFirstDivider) {
                    // Even positions get a full left and half right gap, odd ones a half left and
                    // full right gap; with dividerSize 20, items 0 and 1 are 10 + 10 = 20 apart
                    // and each outer edge gets 20. Integer division truncates, so an odd size such
                    // as 15 gives halves of 7.
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.set(dividerSize, 0, dividerSize / 2, 0);
                    } else {
                        outRect.set(dividerSize / 2, 0, dividerSize, 0);
                    }
                } else {
                    // Only a right gap, so the last item also ends with dividerSize of trailing
                    // space.
                    outRect.set(0, 0, dividerSize, 0);
                }
            }
        } else if (position == parent.getChildAdapterPosition(view)) {
            if (orientation == VERTICAL) {
                outRect.set(0, dividerSize, 0, 0);
            } else if (orientation == HORIZONTAL) {
                // A horizontal target gets space on its left only, unlike the trailing gap used
                // when every item is decorated.
                outRect.set(dividerSize, 0, 0, 0);
            }
        }
    }
}
