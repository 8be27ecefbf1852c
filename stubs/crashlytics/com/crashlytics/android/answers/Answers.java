/*
 * Stand-in for Answers (com.crashlytics.sdk.android:answers), which no registry here serves.
 * Nothing is uploaded: logged events are written to the log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static Answers instance;

    public static synchronized Answers getInstance() {
        if (instance == null) instance = new Answers();
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "Logged custom event: " + event);
    }
}
