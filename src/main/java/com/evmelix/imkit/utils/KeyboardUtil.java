package com.evmelix.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.evmelix.imkit.widget.KPSwitchPanelLinearLayout;

/**
 * Soft keyboard helpers for the input bar: show/hide it, and watch the window's visible frame to
 * learn when it opens or closes and how tall it is. The height is remembered so the panels
 * below the input take the keyboard's place without the layout jumping.
 */
public class KeyboardUtil {
    /**
     * A single int in a preferences file of its own, kept across launches.
     */
    private static final String PREFS = "rc_keyboard";
    private static final String KEY_HEIGHT = "keyboard_height";

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    public static void showKeyboard(View view) {
        // Focus comes first, because showSoftInput serves the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view in the window works, since only its window token is used.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The last keyboard height seen on this device, or 0 before it was ever shown. */
    public static int getKeyboardHeight(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_HEIGHT, 0);
    }

    /**
     * Watches the activity's content for the keyboard. When it shows, the panel is told (it
     * steps aside) and takes its height; the listener hears every change of state.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity, final KPSwitchPanelLinearLayout panel,
                                                                 final OnKeyboardShowingListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so the first layout with the keyboard up reports it, while one with it
            // down reports nothing.
            private boolean lastShowing;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int screenHeight = content.getRootView().getHeight();
                // Pixels hidden below the visible frame. With a screen of 2000 and a visible
                // bottom of 1200, that is 800, above 2000 / 5 = 400, so it counts as a keyboard.
                int covered = screenHeight - visible.bottom;
                // Below a fifth of the screen it is a navigation bar, not a keyboard.
                boolean showing = screenHeight > 0 && covered > screenHeight / 5;
                // The height is stored and passed to the panel only when it differs from the
                // stored one, so repeated layouts don't rewrite it.
                if (showing && covered != getKeyboardHeight(activity)) {
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_HEIGHT, covered).apply();
                    panel.refreshHeight(covered);
                }
                // Only changes between shown and hidden are reported, never every layout pass.
                if (showing != lastShowing) {
                    lastShowing = showing;
                    panel.onKeyboardShowing(showing);
                    if (listener != null) {
                        listener.onKeyboardShowing(showing);
                    }
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Returned so the caller can remove it from the content's ViewTreeObserver; nothing here
        // removes it.
        return layoutListener;
    }
}
