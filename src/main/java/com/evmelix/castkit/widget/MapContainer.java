package com.evmelix.castkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the map. It reports when a gesture starts on the map (true) and when it ends (false), so
 * a scrolling parent can leave the map's drags alone.
 */
public class MapContainer extends FrameLayout {

    private OnInterceptTouchListener onInterceptTouchListener;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        this.onInterceptTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onInterceptTouchListener != null) {
            // Only the first finger down and the last finger up, or a cancel, are reported. Extra
            // fingers going down or up change nothing.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onInterceptTouchListener.onInterceptTouch(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onInterceptTouchListener.onInterceptTouch(false);
                    break;
            }
        }
        // The container only reports and leaves the decision to intercept to FrameLayout's
        // default.
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnInterceptTouchListener {
        /**
         * @param intercept true while a finger is on the map
         */
        void onInterceptTouch(boolean intercept);
    }
}
