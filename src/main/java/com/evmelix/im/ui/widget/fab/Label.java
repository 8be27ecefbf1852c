package com.evmelix.im.ui.widget.fab;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text label beside a floating action button; the PIN sheets use it for their six digit dots.
 */
public class Label extends AppCompatTextView {

    /**
     * Adds nothing to the text view; the two constructors allow creation in code and from layouts.
     */
    public Label(Context context) {
        super(context);
    }

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
