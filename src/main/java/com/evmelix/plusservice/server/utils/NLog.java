package com.evmelix.plusservice.server.utils;

import android.util.Log;

/**
 * Static logging helper whose calls all go through log(), so nothing is written unless debug
 * output is switched on.
 */
public class NLog {
    private static final String LOG_FORMAT = "%1$s\n%2$s";
    /**
     * Off by default, so every call is dropped until setDebug(true) runs.
     */
    private static boolean isDebug = false;
    /**
     * Send a DEBUG log message
     *
     * @param tag
     * @param msg
     */
    public static void d(final String tag, Object... msg) {
        log(Log.DEBUG, null, tag, msg);
    }

    /**
     * Send an INFO log message
     *
     * @param tag
     * @param msg
     */
    public static void i(final String tag, Object... msg) {
        log(Log.INFO, null, tag, msg);
    }

    /**
     * Send a WARN log message
     *
     * @param tag
     * @param msg
     */
    public static void w(final String tag, Object... msg) {
        log(Log.WARN, null, tag, msg);
    }

    /**
     * Send an ERROR log message
     *
     * @param t
     */
    public static void e(Throwable t) {
        log(Log.ERROR, t, null);
    }

    /**
     * Send an ERROR log message
     *
     * @param tag
     * @param msg
     */
    public static void e(final String tag, Object... msg) {
        log(Log.ERROR, null, tag, msg);
    }

    /**
     * Send an ERROR log message
     *
     * @param t
     * @param tag
     * @param msg
     */
    public static void e(Throwable t, final String tag, Object... msg) {
        log(Log.ERROR, t, tag, msg);
    }

    private static void log(final int priority, Throwable t, final String tag, Object... msg) {
        if (!isDebug) {
            return;
        }
        // Message parts are joined with no separator, and a null element is appended as "null".
        String message = "";
        if (t == null) {
            if (msg != null && msg.length > 0) {
                for (Object o : msg) {
                    message += o;
                }
            }
        } else {
            // When a Throwable is given, msg is ignored and only its message and stack trace are
            // printed, one per line.
            message = String.format(LOG_FORMAT, t.getMessage(), Log.getStackTraceString(t));
        }
        Log.println(priority, tag, message);
    }

    /**
     * Returns the current debug state
     */
    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        NLog.isDebug = debug;
    }
}
