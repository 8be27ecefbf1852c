/*
 * Gives each grid cell offsets in getItemOffsets that together form evenly shared column gaps and
 * fixed row gaps, then paints those offset areas in onDraw with one fill colour. Columns, spans
 * and rows come from a GridLayoutManager's span lookup. Any other layout manager is treated as a
 * single column where each position is its own row.
 */
package com.evmelix.commonview.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridDividerItemDecoration
 * 网格分割线: 列间距, 行间距, 是否包括左右 / 上下边缘, 分割线颜色
 *
 * Column gaps are shared out so that every cell of a row keeps the same width. The gaps are
 * filled with the colour.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalGap;
    private final int verticalGap;
    private final boolean includeLREdge;
    private final boolean includeTBEdge;
    /**
     * Reused on every draw; bounds is overwritten for each child.
     */
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    /**
     * @param horizontalGap the gap between columns, in pixels
     * @param verticalGap   the gap between rows, in pixels
     * @param includeLREdge  also a gap left of the first and right of the last column
     * @param includeTBEdge  also a gap above the first and below the last row
     * @param color          the colour of the gaps
     */
    public GridDividerItemDecoration(Context context, int horizontalGap, int verticalGap,
                                     boolean includeLREdge, boolean includeTBEdge, int color) {
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.includeLREdge = includeLREdge;
        this.includeTBEdge = includeTBEdge;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, keeps the outRect as given.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        int spanCount = 1;
        int column = 0;
        int spanSize = 1;
        // Defaults for any other layout manager: one column, each position its own row, and the
        // last position is the last row.
        int row = position;
        int lastRow = itemCount - 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
            // The row of the last item lets only the final row drop its bottom gap.
            lastRow = lookup.getSpanGroupIndex(itemCount - 1, spanCount);
        }
        int lastColumn = column + spanSize - 1;

        if (includeLREdge) {
            // Left is g - c*g/n and right is (last+1)*g/n, so each cell gives up g + g/n of width
            // whatever its column, and neighbours' facing sides sum to g. Example g=30, n=3:
            // columns get (30,10), (20,20), (10,30); inner gaps are 10+20 and 20+10, both 30.
            // Integer division can round when g is not a multiple of n.
            outRect.left = horizontalGap - column * horizontalGap / spanCount;
            outRect.right = (lastColumn + 1) * horizontalGap / spanCount;
        } else {
            // Without edges, left is c*g/n and right g - (last+1)*g/n. Example g=30, n=3: (0,20),
            // (10,10), (20,0); every cell loses 20, and inner gaps are 20+10 and 10+20, both 30.
            outRect.left = column * horizontalGap / spanCount;
            outRect.right = horizontalGap - (lastColumn + 1) * horizontalGap / spanCount;
        }
        outRect.top = row == 0 && includeTBEdge ? verticalGap : 0;
        // Rows are separated by bottom gaps only; the first row's top gap and the last row's
        // bottom gap both need includeTBEdge.
        outRect.bottom = row < lastRow || includeTBEdge ? verticalGap : 0;
    }

    /**
     * Paints the space between each child's decorated bounds and the child itself.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The child's edges are widened by its margins, so margins stay unpainted and only the
            // offsets are filled.
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // Top and bottom strips span the full width, the side strips only the height between
            // them, so no corner is painted twice.
            canvas.drawRect(bounds.left, bounds.top, bounds.right, top, paint);
            canvas.drawRect(bounds.left, bottom, bounds.right, bounds.bottom, paint);
            canvas.drawRect(bounds.left, top, left, bottom, paint);
            canvas.drawRect(right, top, bounds.right, bottom, paint);
        }
    }
}
