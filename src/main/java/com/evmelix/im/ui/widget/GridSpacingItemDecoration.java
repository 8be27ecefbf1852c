/*
 * Computes the gaps around each item of a RecyclerView laid out by a GridLayoutManager. It reads
 * each item's span size and column from the manager's SpanSizeLookup, so every single-span cell
 * gets an equal share of the horizontal spacing. Items spanning more than one column get no
 * offsets.
 */
package com.evmelix.im.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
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

        int position = parent.getChildAdapterPosition(view); // item position

        // Casting assumes the RecyclerView always uses a GridLayoutManager; any other manager
        // makes this throw ClassCastException.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
        int spanSize = spanSizeLookup.getSpanSize(position);
        int column = spanSizeLookup.getSpanIndex(position, spanCount);

        if (spanSize == 1) {
            if (includeEdge) {
                // Left and right together always total spacing plus spacing/spanCount, so the
                // outer edges and the inner gaps all equal spacing. With spanCount 3 and spacing
                // 30, columns 0, 1 and 2 get left/right of 30/10, 20/20 and 10/30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // A top gap is added only within the first row, which counts one more position
                // when a header item comes first.
                if (position < (includeHeader ? spanCount + 1 : spanCount) && (position <= 1 || column != 0)) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Outer edges stay flush: with spanCount 3 and spacing 30, columns 0, 1 and 2 get
                // left/right of 0/20, 10/10 and 20/0, leaving 30 between neighbours.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= (includeHeader ? spanCount + 1 : spanCount)) {
                    outRect.top = spacing; // item top
                }
            }
        }

    }
}
