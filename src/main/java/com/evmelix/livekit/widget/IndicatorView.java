/*
 * Shows a row of dot images that marks which page is current. setPageCount rebuilds the row with
 * one ImageView per page and highlights the first dot. setCurrentPage later moves the highlight.
 * Both use the highlight and normal drawables chosen at construction, taken from XML attributes or
 * from built-in defaults.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmelix.livekit.R;

/**
 * 指示器布局。<br/>
 * 用于表示页面切换状态的指示器。
 */
public class IndicatorView extends LinearLayout {
	private Drawable hightlightDrawable;
	private Drawable normalDrawable;

	private int currentIndex;

	/**
	 * Built in code, this constructor reads no attributes and always uses the two default drawable
	 * resources.
	 */
	public IndicatorView(Context context) {
		super(context);
		hightlightDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.lq_circle_blue);
		normalDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.lq_circle_gray);
	}

	public IndicatorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		readStyleParameters(context, attrs);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readStyleParameters(context, attrs);
	}

	/**
	 * Each attribute falls back to its default drawable when unset. The TypedArray is recycled in
	 * finally even if a lookup throws.
	 */
	private void readStyleParameters(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
		try {
			hightlightDrawable = typedArray.getDrawable(R.styleable.IndicatorView_highlightDrawable);
			if (hightlightDrawable == null) {
				hightlightDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.lq_circle_blue);
			}
			normalDrawable = typedArray.getDrawable(R.styleable.IndicatorView_normalDrawable);
			if (normalDrawable == null) {
				normalDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.lq_circle_gray);
			}
		} finally {
			typedArray.recycle();
		}
	}

	public void setPageCount(int pages, int dipMargin) {
		// Setting the current layout params again triggers a new layout pass.
		setLayoutParams(getLayoutParams());
		setGravity(Gravity.CENTER);
		removeAllViews();
		// Every dot shares this one LayoutParams instance. Margins are applied as given, in
		// pixels, so the caller converts dp first.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = dipMargin;
		layoutParams.rightMargin = dipMargin;
		layoutParams.gravity = Gravity.CENTER;
		// A single page shows no dots at all, because the children are already removed and
		// currentIndex keeps its old value. Zero pages also leaves the row empty.
		if (pages == 1) return;
		currentIndex = 0;
		for (int i = 0; i < pages; i++) {
			ImageView imageView = new ImageView(getContext());
			if (i == 0) {
				imageView.setBackground(hightlightDrawable);
			} else {
				imageView.setBackground(normalDrawable);
			}
			imageView.setLayoutParams(layoutParams);
			addView(imageView);
		}
	}

	public void setCurrentPage(int indexInAll) {
		// Ignores out-of-range indexes and repeats. setPageCount resets currentIndex to the
		// highlighted first dot.
		if (indexInAll < 0 || indexInAll > getChildCount() - 1 || currentIndex == indexInAll) return;
		int childCount = getChildCount();
		// Every dot is reset, not only the old and new ones, so the row comes out right whatever
		// state it was in.
		for (int i = 0; i < childCount; i++) {
			if (i == indexInAll) {
				getChildAt(i).setBackground(hightlightDrawable);
			} else {
				getChildAt(i).setBackground(normalDrawable);
			}
		}
		currentIndex = indexInAll;
	}
}
