/*
 * Builds and shows small confirmation dialogs on top of MaterialDialog. Each static method creates
 * a fresh dialog, fills its title and message from string resources and shows it at once, and no
 * state is kept between calls. The negative button only dismisses. The positive button dismisses
 * and then hands the clicked view to the caller's listener, so the caller's action runs after the
 * dialog has closed.
 */
package com.evmelix.im.utils;

import android.content.Context;
import android.view.View;

import com.evmelix.commonview.MaterialDialog;
import com.evmelix.im.R;

public class DialogUtil {

    /**
     * The listener is invoked without a null check when the positive button is pressed, so callers
     * must pass a non-null one.
     */
    public static void showPermissionWarning(Context context, final View.OnClickListener onPostiveListener) {
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.setTitle(R.string.txt_perssion_title);
        materialDialog.setMessage(R.string.txt_contact_permission_desc);
        // The lambda captures the dialog so the button dismisses the same instance it belongs to.
        materialDialog.setNegativeButton(R.string.txt_disagreee, view1 -> materialDialog.dismiss());
        materialDialog.setPositiveButton(R.string.txt_to_setting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
                // The view handed on is the button that was clicked, not one of the caller's
                // views.
                onPostiveListener.onClick(view);
            }
        });

        materialDialog.show();
    }

    /**
     * This method and the next two differ only in their title, message and button-label resources;
     * their button wiring is the same.
     */
    public static void showSyncContactTips(Context context, final View.OnClickListener listener) {
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.setTitle(R.string.txt_sync_contacts);
        materialDialog.setMessage(R.string.txt_sync_warning_tips);
        materialDialog.setNegativeButton(R.string.cancel, view1 -> materialDialog.dismiss());
        materialDialog.setPositiveButton(R.string.common_ok, view -> {
            materialDialog.dismiss();
            listener.onClick(view);
        });

        materialDialog.show();
    }


    public static void showConfirmDialog(Context context, final View.OnClickListener listener) {
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.setTitle(R.string.common_warning);
        materialDialog.setMessage(R.string.txt_unfollow_tips);
        materialDialog.setNegativeButton(R.string.cancel, view1 -> materialDialog.dismiss());
        materialDialog.setPositiveButton(R.string.vega_btn_confirm, view -> {
            materialDialog.dismiss();
            listener.onClick(view);
        });
        materialDialog.show();
    }


    public static void showConfirmCancelDialog(Context context, final View.OnClickListener listener) {
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.setTitle(R.string.txt_change_qrcode_upper);
        materialDialog.setMessage(R.string.txt_change_qrcode_tips);
        materialDialog.setNegativeButton(R.string.cancel, view1 -> materialDialog.dismiss());
        materialDialog.setPositiveButton(R.string.common_ok, view -> {
            materialDialog.dismiss();
            listener.onClick(view);
        });
        materialDialog.show();
    }


    /**
     * No title is set, so only the message and the no/yes buttons appear.
     */
    public static void showDeleteConfirmCancelDialog(Context context, final View.OnClickListener listener) {
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.setMessage(R.string.txt_delete_list_tips);
        materialDialog.setNegativeButton(R.string.txt_no, view1 -> materialDialog.dismiss());
        materialDialog.setPositiveButton(R.string.txt_yes, view -> {
            materialDialog.dismiss();
            listener.onClick(view);
        });
        materialDialog.show();
    }

    public static void showInviteDialog(Context context, String key, final View.OnClickListener listener) {
        final MaterialDialog materialDialog = new MaterialDialog(context);
        // Unlike the other dialogs, part of the title is literal text rather than a resource: for
        // key abc the first line is abc in double quotes and the second reads No results found.
        materialDialog.setTitle(String.format("\"%s\"\nNo results found.", key));
        materialDialog.setMessage(R.string.txt_invitation_friend);
        materialDialog.setNegativeButton(R.string.cancel, view1 -> materialDialog.dismiss());
        materialDialog.setPositiveButton(R.string.common_ok, view -> {
            materialDialog.dismiss();
            listener.onClick(view);
        });
        materialDialog.show();
    }

    /**
     * There is no caller callback here, and both buttons only close the dialog.
     */
    public static void showFacebookConnectError(Context context) {
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.setTitle(R.string.txt_facebook_connect_fail_title);
        materialDialog.setMessage(R.string.txt_facebook_connect_fail_msg);
        materialDialog.setNegativeButton(R.string.cancel, view1 -> materialDialog.dismiss());
        materialDialog.setPositiveButton(R.string.common_ok, view -> materialDialog.dismiss());
        materialDialog.show();
    }
}
