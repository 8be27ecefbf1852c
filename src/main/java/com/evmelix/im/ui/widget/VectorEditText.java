package com.evmelix.im.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The search field whose left and right (clear) drawables are vector drawables the screen sets
 * itself through setCompoundDrawables.
 */
public class VectorEditText extends AppCompatEditText {

    /**
     * The three constructors mirror EditText's, so it inflates from layouts with or without a
     * default style attribute.
     */
    public VectorEditText(Context context) {
        super(context);
    }

    public VectorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VectorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
