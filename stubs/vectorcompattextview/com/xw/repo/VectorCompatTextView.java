/*
 * Stand-in for VectorCompatTextView (woxingxiao, com.xw.repo), which no registry here serves. The
 * project uses it as a plain TextView (text, colours, compound drawables, tag, visibility), and its
 * layouts set no attribute of the library, so it is an AppCompatTextView under that name.
 */
package com.xw.repo;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class VectorCompatTextView extends AppCompatTextView {

    public VectorCompatTextView(Context context) {
        super(context);
    }

    /**
     * Library-specific attributes go unread here, unlike the real class, which applies them.
     */
    public VectorCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VectorCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
