/*
 * Looks up the back_icon view and stores it in PersonalRegisterActivity's backIcon field, then
 * clears that field again when unbind is called.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

public class PersonalRegisterActivity_ViewBinding implements Unbinder {
    private PersonalRegisterActivity target;

    @UiThread
    public PersonalRegisterActivity_ViewBinding(PersonalRegisterActivity target) {
        // With only an activity given, the window's decor view is the root searched for back_icon.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalRegisterActivity_ViewBinding(PersonalRegisterActivity target, View source) {
        this.target = target;

        target.backIcon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backIcon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalRegisterActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIcon = null;
    }
}
