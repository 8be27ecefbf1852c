/*
 * Stand-in for FingerAuth (com.marcoscg:fingerauth), which no registry here serves. This device has
 * no fingerprint sensor, so hasFingerprintSupport answers false and the callers' PIN path runs.
 */
package com.marcoscg.fingerauth;

import android.content.Context;

public class FingerAuth {

    public static boolean hasFingerprintSupport(Context context) {
        return false;
    }

    public interface OnFingerAuthListener {
        void onSuccess();

        void onFailure();

        void onError();
    }
}
