package com.evmelix.plusservice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Untitled dialog on a transparent window for a server-response message; the caller sets its
 * content view and decides whether it can be cancelled.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must come before any content view is set, so it is done here before
        // the caller sets one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps never dismiss it; the back key still does unless the caller disables
        // cancelling.
        setCanceledOnTouchOutside(false);
    }
}
