/*
 * Binds TransactionListActivity's view fields to the views in a layout and wires seven clickable
 * views to its single onViewClicked handler through debouncing listeners. The constructor looks up
 * each view by id, casts it to the field's declared type and keeps the clickable ones in its own
 * fields. unbind later reverses this by nulling the activity's fields and detaching each listener.
 * Construction must come after the layout is in place, and unbind may succeed only once per
 * instance.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmelix.im.R;

public class TransactionListActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private TransactionListActivity target;
    /**
     * Clickable views are kept here so unbind can remove their listeners even after the activity's
     * own fields have been nulled.
     */
    private View view7f0a0308;
    private View view7f0a030a;
    private View view7f0a0309;
    private View view7f0a0306;
    private View view7f0a0194;
    private View view7f0a03ae;
    private View view7f0a00ae;

    @UiThread
    public TransactionListActivity_ViewBinding(TransactionListActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TransactionListActivity_ViewBinding(final TransactionListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted string names the field in that error message.
        target.transaction_list = Utils.findRequiredViewAsType(source, R.id.transaction_detail_list, "field 'transaction_list'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        // Looked up untyped first so the same View can be both cast into the field and stored for
        // later listener removal; the description names both uses for error reporting.
        View view = Utils.findRequiredView(source, R.id.filter_in, "field 'filter_in' and method 'onViewClicked'");
        target.filter_in = Utils.castView(view, R.id.filter_in, "field 'filter_in'", Button.class);
        view7f0a0308 = view;
        // DebouncingOnClickListener drops clicks that come too soon after a previous one, so rapid
        // taps call onViewClicked once; every listener here passes the clicked view on, so the
        // activity must tell the seven sources apart from the view itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_out, "field 'filter_out' and method 'onViewClicked'");
        target.filter_out = Utils.castView(view, R.id.filter_out, "field 'filter_out'", Button.class);
        view7f0a030a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_invoice, "field 'filter_invoice' and method 'onViewClicked'");
        target.filter_invoice = Utils.castView(view, R.id.filter_invoice, "field 'filter_invoice'", Button.class);
        view7f0a0309 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_bonus, "field 'filter_bonus' and method 'onViewClicked'");
        target.filter_bonus = Utils.castView(view, R.id.filter_bonus, "field 'filter_bonus'", Button.class);
        view7f0a0306 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Display-only views are bound without listeners, so unbind only nulls them.
        target.date_filter = Utils.findRequiredViewAsType(source, R.id.date_filter, "field 'date_filter'", TextView.class);
        target.payment_title = Utils.findRequiredViewAsType(source, R.id.payment_title, "field 'payment_title'", TextView.class);
        target.back_icon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'back_icon'", TextView.class);
        view = Utils.findRequiredView(source, R.id.calendar_icon, "field 'calendar_icon' and method 'onViewClicked'");
        target.calendar_icon = Utils.castView(view, R.id.calendar_icon, "field 'calendar_icon'", TextView.class);
        view7f0a0194 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.history_title = Utils.findRequiredViewAsType(source, R.id.history_title, "field 'history_title'", TextView.class);
        target.filter_date = Utils.findRequiredViewAsType(source, R.id.filter_date, "field 'filter_date'", LinearLayout.class);
        target.icon_calendar = Utils.findRequiredViewAsType(source, R.id.icon_calendar, "field 'icon_calendar'", TextView.class);
        view = Utils.findRequiredView(source, R.id.icon_close, "field 'icon_close' and method 'onViewClicked'");
        target.icon_close = Utils.castView(view, R.id.icon_close, "field 'icon_close'", TextView.class);
        view7f0a03ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // This view has no field on the activity and is bound only for its click listener, which
        // is why unbind detaches it but nulls no activity field for it.
        view = Utils.findRequiredView(source, R.id.back_click_panel, "method 'onViewClicked'");
        view7f0a00ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TransactionListActivity target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the rest of the work so the instance counts as released even if a later
        // step throws.
        this.target = null;

        target.transaction_list = null;
        target.swipeRefresh = null;
        target.filter_in = null;
        target.filter_out = null;
        target.filter_invoice = null;
        target.filter_bonus = null;
        target.date_filter = null;
        target.payment_title = null;
        target.back_icon = null;
        target.calendar_icon = null;
        target.history_title = null;
        target.filter_date = null;
        target.icon_calendar = null;
        target.icon_close = null;

        // Listeners are removed through the stored views, not the activity fields nulled above, so
        // the views stop calling into the released activity.
        view7f0a0308.setOnClickListener(null);
        view7f0a0308 = null;
        view7f0a030a.setOnClickListener(null);
        view7f0a030a = null;
        view7f0a0309.setOnClickListener(null);
        view7f0a0309 = null;
        view7f0a0306.setOnClickListener(null);
        view7f0a0306 = null;
        view7f0a0194.setOnClickListener(null);
        view7f0a0194 = null;
        view7f0a03ae.setOnClickListener(null);
        view7f0a03ae = null;
        view7f0a00ae.setOnClickListener(null);
        view7f0a00ae = null;
    }
}
