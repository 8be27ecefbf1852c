/*
 * ButterKnife view binding for InviteStepsActivity: it assigns the activity's six annotated view
 * fields from views found under a source view and clears them again in unbind.
 * findRequiredViewAsType throws when an id is missing or has the wrong view type, and the
 * field-name text is used in that error message.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

import info.androidhive.fontawesome.FontTextView;

public class InviteStepsActivity_ViewBinding implements Unbinder {
    private InviteStepsActivity target;

    @UiThread
    public InviteStepsActivity_ViewBinding(InviteStepsActivity target) {
        // Searches the whole window, starting from the decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteStepsActivity_ViewBinding(InviteStepsActivity target, View source) {
        this.target = target;

        target.clock1 = Utils.findRequiredViewAsType(source, R.id.clock1, "field 'clock1'", FontTextView.class);
        target.back_icon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'back_icon'", FontTextView.class);
        target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
        target.invite_steps = Utils.findRequiredViewAsType(source, R.id.invite_steps, "field 'invite_steps'", RecyclerView.class);
        target.back_button = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'back_button'", LinearLayout.class);
        target.descrption = Utils.findRequiredViewAsType(source, R.id.descrption, "field 'descrption'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call throws, because target is cleared on the first call before the
        // fields are nulled.
        InviteStepsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.clock1 = null;
        target.back_icon = null;
        target.timer = null;
        target.invite_steps = null;
        target.back_button = null;
        target.descrption = null;
    }
}
