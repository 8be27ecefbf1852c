/*
 * Stand-in for AndroidUtilCode's LogUtils (com.blankj:utilcode). The registry serves that
 * library only for AndroidX (1.30.x), and this app uses the support library, so the members
 * the app calls are written here with the library's names and behaviour.
 */
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void v(Object... contents) {
        log(Log.VERBOSE, contents);
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    /**
     * Logs under the caller's class name; one value is printed as is, several as
     * "args[0] = ..." lines.
     */
    private static void log(int priority, Object... contents) {
        // Unlike LogUtils, this has no on/off switch, no borders and no splitting of long
        // messages.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1);
        int inner = tag.indexOf('$');
        if (inner > 0) {
            tag = tag.substring(0, inner);
        }
        String body;
        if (contents == null || contents.length == 0) {
            body = "null";
        } else if (contents.length == 1) {
            body = String.valueOf(contents[0]);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < contents.length; i++) {
                sb.append("args[").append(i).append("] = ").append(contents[i]).append('\n');
            }
            body = sb.toString();
        }
        Log.println(priority, tag, caller.getMethodName() + "(" + caller.getFileName() + ":"
                + caller.getLineNumber() + "): " + body);
    }
}
