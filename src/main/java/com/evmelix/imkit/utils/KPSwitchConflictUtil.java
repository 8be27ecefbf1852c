package com.evmelix.imkit.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.evmelix.imkit.widget.KPSwitchPanelLinearLayout;

/**
 * Switching between the soft keyboard and the panels under the chat input: each trigger opens its
 * sub-panel in the panel area (closing the keyboard), or, when that sub-panel is already open,
 * goes back to the keyboard. Touching the input while a panel is open also goes back to it.
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /** switchToPanel is true when a panel was opened, false when the keyboard came back. */
        void onClickSwitch(View switchView, boolean switchToPanel);
    }

    /**
     * A sub-panel inside the panel area, paired with the view whose click toggles it.
     */
    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    /**
     * This replaces the click listener of every trigger and the touch listener of focusView. All
     * sub-panels share panelLayout, so after a trigger click at most one of them is visible.
     */
    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener listener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        for (final SubPanelAndTrigger pair : subPanelAndTriggers) {
            pair.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean switchToPanel;
                    // Only a click on the trigger of the sub-panel already open goes back to the
                    // keyboard. While another sub-panel is open, the click switches panels
                    // instead.
                    if (panelLayout.getVisibility() == View.VISIBLE && pair.subPanelView.getVisibility() == View.VISIBLE) {
                        showKeyboard(panelLayout, focusView);
                        switchToPanel = false;
                    } else {
                        // The keyboard is hidden first, then the chosen sub-panel is shown in its
                        // place and every other one is hidden.
                        KeyboardUtil.hideKeyboard(focusView);
                        for (SubPanelAndTrigger other : subPanelAndTriggers) {
                            other.subPanelView.setVisibility(other == pair ? View.VISIBLE : View.GONE);
                        }
                        panelLayout.setVisibility(View.VISIBLE);
                        switchToPanel = true;
                    }
                    if (listener != null) {
                        listener.onClickSwitch(v, switchToPanel);
                    }
                }
            });
        }
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This acts once per touch, when the finger lifts, and only while the panel area
                // is open.
                if (event.getAction() == MotionEvent.ACTION_UP && panelLayout.getVisibility() == View.VISIBLE) {
                    panelLayout.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onClickSwitch(v, false);
                    }
                }
                // The input still handles the touch (cursor, keyboard).
                return false;
            }
        });
    }

    /**
     * Focuses the input and opens the keyboard; the panel area holding panel (or panel itself,
     * when it is the area) closes.
     */
    public static void showKeyboard(View panel, View focusView) {
        KeyboardUtil.showKeyboard(focusView);
        View area = panel;
        ViewParent parent = panel.getParent();
        // The loop climbs while the parent is a View and stops at the root. If no
        // KPSwitchPanelLinearLayout is found, panel itself is hidden.
        while (!(area instanceof KPSwitchPanelLinearLayout) && parent instanceof View) {
            area = (View) parent;
            parent = parent.getParent();
        }
        (area instanceof KPSwitchPanelLinearLayout ? area : panel).setVisibility(View.GONE);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        // The focused view is used when there is one, otherwise panelLayout; either one gives this
        // window's token.
        View focus = panelLayout.getRootView().findFocus();
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
        panelLayout.setVisibility(View.GONE);
    }
}
