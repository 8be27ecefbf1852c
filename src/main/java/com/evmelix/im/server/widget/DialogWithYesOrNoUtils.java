/*
 * Shows a yes/no AlertDialog through one shared instance that holds no state.
 */
package com.evmelix.im.server.widget;

import android.app.AlertDialog;
import android.content.Context;

/** A yes/no question; yes runs the callback's executeEvent. */
public class DialogWithYesOrNoUtils {
    /**
     * Created eagerly; with no state, one instance serves every caller.
     */
    private static final DialogWithYesOrNoUtils INSTANCE = new DialogWithYesOrNoUtils();

    public static DialogWithYesOrNoUtils getInstance() {
        return INSTANCE;
    }

    /**
     * callBack must be non-null because the yes button calls it; the no button has no listener and
     * only closes the dialog.
     */
    public void showDialog(Context context, String message, DialogCallBack callBack) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> callBack.executeEvent())
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    public interface DialogCallBack {
        void executeEvent();

        void executeEditEvent(String editText);

        void updatePassword(String oldPassword, String newPassword);
    }
}
