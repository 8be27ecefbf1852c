/*
 * Adds spacing around the cells of a RecyclerView grid. The layout manager must be a
 * GridLayoutManager, or the cast in getItemOffsets throws. Only items that span one column get
 * offsets, so wider items such as a full-width header keep zero offsets. includeHeader moves the
 * first-row range on by one position to make room for that header.
 */
package com.evmelix.livekit.widget;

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
		int position = parent.getChildAdapterPosition(view); // item position
		GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
		GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
		int spanSize = lookup.getSpanSize(position);
		int spanIndex = lookup.getSpanIndex(position, this.spanCount);
		if (spanSize == 1) {
			if (includeEdge) {
				// Edge mode gives the outer sides the full spacing, and each inner gap adds up to
				// spacing. With spanCount 3 and spacing 12, columns 0, 1 and 2 get left/right
				// 12/4, 8/8 and 4/12.
				outRect.left = spacing - spanIndex * spacing / spanCount;
				outRect.right = (spanIndex + 1) * spacing / spanCount;

				if (position < (includeHeader ? spanCount + 1 : spanCount)) { // top edge
					if (position > 1 && spanIndex == 0) {
					} else {
						outRect.top = spacing;
					}
				}
				outRect.bottom = spacing; // item bottom
			} else {
				// Without edges the outer sides get nothing. The same numbers give 0/8, 4/4 and
				// 8/0, so each inner gap is still 12.
				outRect.left = spanIndex * spacing / spanCount;
				outRect.right = spacing - (spanIndex + 1) * spacing / spanCount;
				if (position >= (includeHeader ? spanCount + 1 : spanCount)) { // below the first row
					outRect.top = spacing; // item top
				}
			}
		}
	}
}
