package com.evmelix.im.ui.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The pay screens' message dialog (plusservice's, one copy); until a caller sets its own content
 * it shows a spinner, as the chat screen does while it waits.
 */
public class LoadingDialog extends com.evmelix.plusservice.widgets.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
        // Set after super, so the spinner replaces any content the base constructor set.
        setContentView(new ProgressBar(context));
    }
}
