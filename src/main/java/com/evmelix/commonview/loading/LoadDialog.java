package com.evmelix.commonview.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.evmelix.commonview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * LoadDialog
 * 加载中对话框, 每个 Activity 最多一个
 *
 * show and dismiss take any context of the screen (the activity, a view's context or a wrapper
 * of it). A context that belongs to no activity, such as the application, cannot show a dialog;
 * passed to dismiss it closes every loading dialog.
 */
public class LoadDialog extends Dialog {

    /**
     * There is at most one dialog per activity. Entries of closed activities are removed by
     * removeClosed and close, so the map does not hold on to them.
     */
    private static final Map<Activity, LoadDialog> DIALOGS = new HashMap<>();

    private LoadDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonview_load_dialog);
        // The window's own background is made transparent, so only the layout's background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back still cancels the dialog. It stays in the map, and the next show shows it again.
        setCanceledOnTouchOutside(false);
    }

    public static void show(Context context) {
        Activity activity = findActivity(context);
        // A finishing or destroyed activity can no longer show a window, so nothing is created for
        // it.
        if (activity == null || isClosed(activity)) {
            return;
        }
        removeClosed();
        LoadDialog dialog = DIALOGS.get(activity);
        if (dialog == null) {
            dialog = new LoadDialog(activity);
            DIALOGS.put(activity, dialog);
        }
        // Calling show while the dialog is up does nothing, so repeated calls do not stack.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            // The keys are copied first because close removes entries from the map while the loop
            // runs.
            for (Activity key : new ArrayList<>(DIALOGS.keySet())) {
                close(key);
            }
        } else {
            close(activity);
        }
        removeClosed();
    }

    /**
     * A destroyed activity's window is gone already, so its dialog is only forgotten.
     */
    private static void close(Activity activity) {
        LoadDialog dialog = DIALOGS.remove(activity);
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }

    /**
     * Forgets the dialogs of closed activities, so they are not held after the screen closes.
     */
    private static void removeClosed() {
        // Entries are removed through the iterator, because removing from the map inside this loop
        // would throw ConcurrentModificationException.
        Iterator<Activity> it = DIALOGS.keySet().iterator();
        while (it.hasNext()) {
            if (isClosed(it.next())) {
                it.remove();
            }
        }
    }

    private static boolean isClosed(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is checked before unwrapping. The chain of an
        // application context ends in a context that is not a wrapper, which gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
