package com.evmelix.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in the order they were created, so a flow can close all of
 * them at once. Activities are tracked through the lifecycle callbacks that register installs.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    /**
     * Read and written only under register's class lock.
     */
    private static boolean registered;

    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * Starts tracking the application's activities; called once from the Application's onCreate.
     * Later calls do nothing.
     */
    public static synchronized void register(Application application) {
        // A second registration would add each created activity twice.
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities created before register ran are never tracked.
                instance.addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal on destroy keeps destroyed activities out of the list.
                instance.removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
        });
    }

    /**
     * Adding, removing and finishAllActivity all share the instance lock.
     */
    private synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    private synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every tracked activity. An activity started just before this call is not created
     * yet, so it survives (e.g. navigate to the home screen, then close the rest).
     */
    public synchronized void finishAllActivity() {
        // The loop runs over a copy, so a removal that reaches the list during the loop cannot
        // break the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once. The later onActivityDestroyed calls find nothing to remove, which is
        // harmless.
        activityStack.clear();
    }
}
