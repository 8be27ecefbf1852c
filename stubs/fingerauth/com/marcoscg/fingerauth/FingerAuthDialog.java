/*
 * Stand-in for FingerAuth's FingerAuthDialog (com.marcoscg:fingerauth), which no registry here
 * serves. Without a fingerprint sensor show() opens no prompt and reports an error to the listener.
 */
package com.marcoscg.fingerauth;

import android.content.Context;

public class FingerAuthDialog {
    private final Context context;
    private FingerAuth.OnFingerAuthListener listener;

    public FingerAuthDialog(Context context) {
        this.context = context;
    }

    public FingerAuthDialog setCancelable(boolean cancelable) {
        // No prompt is ever shown here, so there is nothing to make cancelable.
        return this;
    }

    public FingerAuthDialog setOnFingerAuthListener(FingerAuth.OnFingerAuthListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (!FingerAuth.hasFingerprintSupport(context) && listener != null) {
            listener.onError();
        }
    }
}
