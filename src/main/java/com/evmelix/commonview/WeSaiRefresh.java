/*
 * A LinearLayout subclass whose three constructors each call initView once the superclass is set
 * up.
 */
package com.evmelix.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WeSaiRefresh extends LinearLayout {

    public WeSaiRefresh(Context context) {
        super(context);
        initView(context);
    }
    
    public WeSaiRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public WeSaiRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    /**
     * Has no statements, so the view lays out its children like a plain LinearLayout.
     */
    private void initView(Context context) {
    
    }
}
