package com.evmelix.imkit.plugin.picture;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of spacing px between the cells of a grid with spanCount columns (none at the outer
 * edges); every cell gives up the same width, so all columns stay equal.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed has no adapter position (-1), so its offsets are left as
        // given.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Example with spanCount 3 and spacing 9: columns get left/right of 0/6, 3/3 and 6/0. Each
        // cell gives up 6, and each gap is 6+3=9. spanCount must be above 0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // The first row gets no top gap, so the grid starts flush.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
