package com.evmelix.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evmelix.imkit.R;
import com.evmelix.imkit.utils.KeyboardUtil;

/**
 * The area under the chat input that holds the plugin, emoticon and voice panels. It is as tall
 * as the soft keyboard (the remembered height, else a default), and it steps aside when the
 * keyboard opens, so the two take turns in the same place.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context) {
        this(context, null);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int height = KeyboardUtil.getKeyboardHeight(getContext());
        // A stored height of 0 or less means none has been recorded yet, so the dimen default is
        // used until one is.
        refreshHeight(height > 0 ? height : getResources().getDimensionPixelSize(R.dimen.rc_extension_panel_height));
    }

    public void refreshHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // With no layout params (not yet in a parent) nothing is set. An unchanged height skips
        // the layout pass.
        if (params != null && params.height != height) {
            params.height = height;
            requestLayout();
        }
    }

    /**
     * This only ever hides the panel. A false value does nothing, so the panel stays gone after
     * the keyboard closes.
     */
    public void onKeyboardShowing(boolean showing) {
        if (showing && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }
}
