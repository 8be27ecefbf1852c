/*
 * Builds one full-width button per option of a message, stacked vertically, and sends a tapped
 * option to the listener. The view keeps its own copy of the options. show fills it, forceHide and
 * forceShow toggle visibility without touching it, animateHide empties it at once and fades out,
 * and reset clears everything. forceShow only brings the view back while options remain, so after
 * animateHide or reset it stays hidden.
 */
package com.evmelix.im.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evmelix.im.model.news.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer buttons under the timeline: one per option of the last received message. A tapped
 * option goes to the listener.
 */
public class ActionView extends LinearLayout {

    public interface OnActionClickListener {
        void onActionClick(Option option);
    }

    private final List<Option> options = new ArrayList<>();
    private OnActionClickListener listener;

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts hidden, and stays so until show gets a non-empty list.
        setVisibility(GONE);
    }

    public void setActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    /** Shows a button for each option; no options hides the view. */
    public void show(List<Option> newOptions) {
        // Cancelling first stops a running fade from animateHide. A cancelled ViewPropertyAnimator
        // does not run its end action, so reset will not wipe the buttons built here, and setAlpha
        // below undoes any partial fade.
        animate().cancel();
        removeAllViews();
        options.clear();
        // A null list is treated like an empty one: no buttons, and the view ends up GONE.
        if (newOptions != null) options.addAll(newOptions);
        for (Option option : options) {
            AppCompatButton button = new AppCompatButton(getContext());
            button.setText(option.getTitle());
            // Each button's listener captures its own option, so a tap reports that option even if
            // the list is refilled later.
            button.setOnClickListener(v -> {
                if (listener != null) listener.onActionClick(option);
            });
            addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setAlpha(1f);
        setVisibility(options.isEmpty() ? GONE : VISIBLE);
    }

    /** Hides the buttons while the user scrolls back; they stay for forceShow. */
    public void forceHide() {
        animate().cancel();
        setVisibility(GONE);
    }

    public void forceShow() {
        if (!options.isEmpty()) {
            setAlpha(1f);
            setVisibility(VISIBLE);
        }
    }

    /** Fades out and drops the options, so a used choice can't be sent again. */
    public void animateHide() {
        // Options are cleared before the fade ends, so a forceShow during the 200 ms fade finds
        // none and does nothing. The end action then removes the buttons.
        options.clear();
        animate().alpha(0f).setDuration(200).withEndAction(this::reset).start();
    }

    public void reset() {
        animate().cancel();
        options.clear();
        removeAllViews();
        setAlpha(1f);
        setVisibility(View.GONE);
    }
}
