/*
 * Supplies a custom action view for a menu item: a badge layout, with its height from the dp_40
 * dimension, whose text can be set. Clicks on it are forwarded to a no-argument listener.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.livekit.R;

public class BadgeActionProvider extends ActionProvider {

    private TextView badgeTxt;

    public BadgeActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        final int size = getContext().getResources().getDimensionPixelSize(R.dimen.dp_40);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, size);
        // Inflated without a parent, so the layout params are set by hand just after.
        View badgeLayout = LayoutInflater.from(getContext()).inflate(R.layout.lq_action_badge_view, null, false);
        badgeLayout.setLayoutParams(lp);
        badgeTxt = badgeLayout.findViewById(R.id.badgeTxt);
        badgeLayout.setOnClickListener(onViewClickListener);
        return badgeLayout;
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {//构造点击监听器。
        @Override
        public void onClick(View view) {
            // The listener is read at click time, so it can be set before or after the action view
            // exists.
            if (onClickListener != null) onClickListener.onClick();
        }
    };

    private OnClickListener onClickListener;

    public void setText(String text) {
        // Needs onCreateActionView to have run, since badgeTxt is assigned there; a null text
        // shows as the word null.
        badgeTxt.setText(String.valueOf(text));
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
