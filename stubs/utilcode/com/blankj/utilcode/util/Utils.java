/*
 * Stand-in for AndroidUtilCode's Utils (com.blankj:utilcode). The registry serves that
 * library only for AndroidX (1.30.x), and this app uses the support library, so the members
 * the app calls are written here with the library's names and behaviour.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application sApplication;

    private Utils() {
    }

    /**
     * Keeps the application context the other utils use; called from the Application's onCreate.
     */
    public static void init(Application app) {
        // This only stores the app; the library's init also tracks activities through lifecycle
        // callbacks.
        sApplication = app;
    }

    /**
     * The application given to init; before init, the process's current application if there is
     * one.
     */
    public static Application getApp() {
        if (sApplication != null) {
            return sApplication;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                init((Application) app);
                return sApplication;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new NullPointerException("Utils.init(Application) was not called");
    }
}
