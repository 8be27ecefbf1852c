package com.evmelix.emojikit.utils;

import android.content.Context;
import android.view.View;

import com.evmelix.commonview.MaterialDialog;
import com.evmelix.emojikit.R;

/**
 * Dialogs of the sticker purchase flow.
 */
public class EmojiDialogUtil {

    /**
     * Tells the user that the wallet holds fewer points than the pack costs; OK closes it.
     */
    public static void showNoPointDialog(Context context) {
        // Final so that the button's listener can dismiss this same dialog.
        final MaterialDialog materialDialog = new MaterialDialog(context);
        materialDialog.setTitle(context.getString(R.string.emoji_no_point_title));
        materialDialog.setMessage(R.string.emoji_no_point_msg);
        // OK only closes the dialog; nothing else follows it.
        materialDialog.setPositiveButton(R.string.rc_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }
}
