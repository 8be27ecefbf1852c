/*
 * An AppCompatTextView subclass whose three constructors pass straight to the superclass, so it
 * can be built in code or inflated from XML; onDraw hands every drawing step to AppCompatTextView.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        getCompoundDrawables();
        super.onDraw(canvas);
    }
}
