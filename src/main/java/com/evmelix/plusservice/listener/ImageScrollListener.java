/*
 * Holds Glide image loads paused from construction until the NestedScrollView first scrolls down,
 * then resumes them. Nothing in this listener pauses them again.
 */
package com.evmelix.plusservice.listener;

import android.support.v4.widget.NestedScrollView;
import android.util.Log;

import com.bumptech.glide.RequestManager;

public class ImageScrollListener implements NestedScrollView.OnScrollChangeListener {

    private static final int FLING_JUMP_HIGH_THRESHOLD = 120;
    private static final int FLING_JUMP_LOW_THRESHOLD = 80;

    /**
     * The Glide RequestManager that will be notified of status changes.
     */
    private final RequestManager glide;

    private boolean dragging = false;

    public ImageScrollListener(RequestManager glide) {
        this.glide = glide;
        this.glide.pauseRequests();
        Log.d("Debug", "<TEST PRINT>");
    }


    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // A larger scrollY means the view scrolled down, for example from 100 to 140. Scrolling
        // back up leaves requests running.
        if(scrollY > oldScrollY){
            Log.d("Debug", "Scroll DOWN");
            glide.resumeRequests();
        }

        int mainViewHeight = v.getMeasuredHeight();
        int insideViewHeight = v.getChildAt(0).getMeasuredHeight();

    }
}
