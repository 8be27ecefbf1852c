package com.evmelix.castkit.utils;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Class will help to log everything. <br/>
 * <br/>
 * logcat output is controlled by {@link #shouldLogging()}, which currently
 * returns <code>false</code>, so nothing is printed <br/>
 * <br/>
 * you can use prefix for display more summary log to logcat
 */
@SuppressWarnings("SameParameterValue")
public class Logger {

    /**
     * Tag and prefix are joined into every logcat message.
     */
    private final String TAG;

    private static final String SPACE = " ";

    private String prefix;
    private boolean ignore;

    /**
     * if this returns <code>false</code>, it will do nothing except
     * {@link #c(String)} and {@link #c(String, Object...)}
     */
    private boolean shouldLogging() {
        // Hard-wired to false, so the d, w and e methods print nothing.
        return false;
    }

    /**
     * <code>Logger</code> constructor
     *
     * @param tag tag of log. you must input this everytime
     */
    public Logger(String tag) {
        TAG = tag;
        prefix = "";
    }

    /**
     * <code>Logger</code> constructor
     *
     * @param tag    tag of log. you must input this everytime
     * @param prefix prefix to more summary log to logcat
     */
    public Logger(String tag, String prefix) {
        TAG = tag;
        // A space is appended so the prefix is separated from the message.
        this.prefix = prefix + SPACE;
    }

    /**
     * Log the Debug Log
     */
    public void d(Object message) {

        logTemplate(new CastCallBack() {
            @Override
            public void callback(Object message) {
                Log.d(TAG, withPrefix(message));
            }
        }, message);
    }

    /**
     * formats <code>str</code> with <code>param</code> via {@link String#format(String, Object...)}
     *
     * @param str   log string
     * @param param params
     */
    public void d(String str, Object... param) {

        formatLogTemplate(new CastCallBack() {
            @Override
            public void callback(Object message) {
                Log.d(TAG, withPrefix(message));
            }
        }, str, param);
    }

    /**
     * Log the Warning Log
     */
    public void w(Object message) {

        logTemplate(new CastCallBack() {
            @Override
            public void callback(Object message) {
                Log.w(TAG, withPrefix(message));
            }
        }, message);
    }

    /**
     * formats <code>str</code> with <code>param</code> via {@link String#format(String, Object...)}
     *
     * @param str   log string
     * @param param params
     */
    public void w(String str, Object... param) {

        formatLogTemplate(new CastCallBack() {
            @Override
            public void callback(Object message) {
                Log.w(TAG, withPrefix(message));
            }
        }, str, param);
    }

    /**
     * Log the Error Log
     */
    public void e(Object message) {

        logTemplate(new CastCallBack() {
            @Override
            public void callback(Object message) {
                Log.e(TAG, withPrefix(message));
            }
        }, message);
    }

    /**
     * formats <code>str</code> with <code>param</code> via {@link String#format(String, Object...)}
     *
     * @param str   log string
     * @param param params
     */
    public void e(String str, Object... param) {

        formatLogTemplate(new CastCallBack() {
            @Override
            public void callback(Object message) {
                Log.e(TAG, withPrefix(message));
            }
        }, str, param);
    }

    /**
     * Pass the formatted log to the crash log
     */
    public void c(String str, Object... param) {
        crashlyticsTemplate(str, param);
    }

    /**
     * Pass the log to the crash log
     *
     * @param str log string
     */
    public void c(String str) {
        crashlyticsTemplate(str);
    }

    /**
     * You can append prefix into next logger. <br/>
     * The prefix is shown before each message.
     */
    public void appendPrefix(String prefix) {
        // Each call nests the new prefix after the current one, ending with an arrow.
        this.prefix = String.format("%s %s -> ", this.prefix, prefix);
    }

    /**
     * Template Method Pattern for all levels' log
     */
    private void logTemplate(@NonNull CastCallBack back, Object message) {

        if (shouldLogging()) {

            // A null message, or an empty array of arrays, is logged as a placeholder text
            // instead.
            if (isNullOrEmptyArray(message)) {
                back.callback("null param");
            } else if (message instanceof Throwable) {
                ((Throwable) message).printStackTrace();
            } else {
                back.callback(message);
            }
        }
    }

    /**
     * Template Method Pattern for all levels' log with format log
     */
    private void formatLogTemplate(@NonNull CastCallBack callback, String logStr, Object... objs) {

        if (shouldLogging()) {

            // When no format arguments are given, the raw string is logged without formatting, so
            // a format pattern containing placeholders is never passed to String.format with
            // nothing to fill it.
            if (isNullOrEmptyArray(objs)) {
                callback.callback(logStr + " but null or empty array params");
            } else {
                callback.callback(String.format(logStr, objs));
            }
        }
    }

    /**
     * Template Method Pattern for the crash log
     */
    private void crashlyticsTemplate(@NonNull String str) {
        logCrashlytics(str);
    }

    /**
     * Template Method Pattern for the crash log with format log
     */
    private void crashlyticsTemplate(@NonNull String str, @NonNull Object... param) {
        logCrashlytics(String.format(str, param));
    }

    /**
     * crash log sink; currently does nothing
     */
    private void logCrashlytics(@NonNull String str) {
    }

    /**
     * check the parameter is null
     *
     * @param param
     * @return return <code>true</code> if the param is null or length is 0
     */
    private boolean isNullOrEmptyArray(Object param) {

        if (param == null) {
            return true;
        }

        // Only arrays whose elements are themselves arrays are measured; any other object,
        // including a plain empty array, counts as non-empty.
        if (param.getClass().getComponentType() != null && param.getClass().getComponentType().isArray()) {
            return ((Object[]) param).length == 0;
        } else {
            return false;
        }
    }

    /**
     * mark this logger as ignored
     *
     * @return this {@link Logger}
     */
    public Logger ignore() {
        // Sets a flag that no logging path reads.
        this.ignore = true;
        return this;
    }

    /**
     * check this logger will be ignored
     *
     * @return return <code>true</code> when this logging do not be ignored.
     */
    private boolean isNotIgnored() {
        return !this.ignore;
    }

    /**
     * prepend the prefix to the message
     */
    private String withPrefix(Object message) {
        return this.prefix + message;
    }
}
