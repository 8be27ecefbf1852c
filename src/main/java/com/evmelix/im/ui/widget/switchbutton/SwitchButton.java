package com.evmelix.im.ui.widget.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/** The on/off switch of the friend-request screen (sync contacts). */
public class SwitchButton extends SwitchCompat {

    /**
     * Behaves as SwitchCompat; the constructors let layouts inflate it.
     */
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
