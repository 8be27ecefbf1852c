/*
 * Adds a big-letter hint to the shared letter bar by registering its own choose-letter callback in
 * the constructor. The callback writes the chosen letter into an optional hint TextView and passes
 * it on to an optional outside listener. Both are fields read at each callback, so the setters may
 * be called at any time after construction and apply from the next touch.
 */
package com.evmelix.im.server.pinyin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Letter index bar (A - Z and #), commonview's, that also shows the touched letter big in the hint
 * TextView, which hides again when the finger lifts.
 */
public class SideBar extends com.evmelix.commonview.custom.SideBar {
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnChooseLetterChangedListener(new OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                // Null until setTextView is called; then only the listener hears the letter.
                if (textView != null) {
                    textView.setText(s);
                    textView.setVisibility(VISIBLE);
                }
                if (listener != null) {
                    listener.onTouchingLetterChanged(s);
                }
            }

            // Only the hint is hidden here; the outside listener gets no call when the choice
            // clears.
            @Override
            public void onNoChooseLetter() {
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
            }
        });
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
