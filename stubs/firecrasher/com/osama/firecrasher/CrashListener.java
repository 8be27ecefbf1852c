/*
 * Stand-in for FireCrasher's CrashListener (com.osama.firecrasher), which no registry here serves.
 * onCrash gets the uncaught exception and the activity in front at the time; recover restarts it.
 */
package com.osama.firecrasher;

import android.app.Activity;
import android.content.Intent;

public abstract class CrashListener {

    public abstract void onCrash(Throwable throwable, Activity activity);

    /** Restarts the crashed activity with the intent it was started with. */
    public void recover(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity.getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.finish();
        activity.startActivity(intent);
    }
}
