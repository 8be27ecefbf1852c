/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging),
 * whose support-library era versions no registry here serves. No push arrives here; the stand-in
 * keeps the auto-init setting.
 */
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    /**
     * Unlike Firebase, this starts false and isn't saved.
     */
    private boolean autoInitEnabled;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
        Log.i("FirebaseMessaging", "auto-init " + (enable ? "enabled" : "disabled"));
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
