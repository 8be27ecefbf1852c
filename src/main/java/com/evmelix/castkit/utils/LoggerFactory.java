package com.evmelix.castkit.utils;

public class LoggerFactory {

    /**
     * factory method for make logger
     *
     * @param TAG tag of logcat log
     */
    public static Logger getLogger(String TAG, Class<?> className) {
        // The class name becomes the prefix, so each message starts with it.
        return new Logger(TAG, className.getName());
    }

    /**
     * factory method for make logger
     */
    public static Logger getLogger(Class<?> className) {
        return new Logger(className.getName());
    }

}
