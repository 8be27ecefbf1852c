/*
 * Gives single-span cells in a GridLayoutManager-backed RecyclerView spacing that is split between
 * columns so every column keeps the same width. includeEdge adds spacing at the outer edges and
 * top, and includeHeader shifts the first-row range by one position to allow for a full-width item
 * at position 0. Items whose span size is not 1 receive no offsets.
 */
package com.evmelix.castkit.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean includeHeader;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeHeader) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeHeader = includeHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int childPosition = parent.getChildAdapterPosition(view);

        // The cast requires a GridLayoutManager, and any other layout manager throws
        // ClassCastException.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();

        final int span_size = spanSizeLookup.getSpanSize(childPosition);
        final int span_index = spanSizeLookup.getSpanIndex(childPosition, this.spanCount);
        // Full-width items such as a header keep zero offsets.
        if (span_size != 1) return;

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the left/right offsets are 30/10, 20/20 and 10/30,
            // so every gap totals 30.
            outRect.left = spacing - span_index * spacing / spanCount;
            outRect.right = (span_index + 1) * spacing / spanCount;

            final boolean isHeaderPosition = childPosition < ((includeHeader) ? spanCount + 1 : spanCount);
            // First-row items get top spacing, except one past position 1 that starts a row.
            if (isHeaderPosition && !(childPosition > 1 && span_index == 0)) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30, the offsets are 0/20, 10/10 and 20/0, so inner gaps
            // are 30 and the edges are 0.
            outRect.left = span_index * spacing / spanCount;
            outRect.right = spacing - (span_index + 1) * spacing / spanCount;

            // Without edges, only rows after the first get top spacing.
            if (childPosition >= ((includeHeader) ? spanCount + 1 : spanCount)) {
                outRect.top = spacing;
            }
        }
    }
}
