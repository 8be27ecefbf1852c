/*
 * Stand-in for FireCrasher (com.osama.firecrasher), which no registry here serves. install() sets
 * an uncaught-exception handler that hands each crash to the listener, with the activity that was
 * resumed last.
 */
package com.osama.firecrasher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public final class FireCrasher {
    private static Activity currentActivity;

    private FireCrasher() {
    }

    public static void install(Application application, final CrashListener crashListener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == currentActivity) currentActivity = null;
            }
        });
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e("FireCrasher", "Uncaught exception in thread " + thread.getName(), throwable);
            crashListener.onCrash(throwable, currentActivity);
        });
    }
}
