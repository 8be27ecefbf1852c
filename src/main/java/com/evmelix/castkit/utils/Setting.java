/*
 * Static accessors that keep each kind of setting in its own private SharedPreferences file, named
 * by its constant. Each getter supplies the default used when nothing is stored: null for feed
 * last-modified values, true for video mute and background music, 0 for the comment timestamp and
 * -1 for the slang version. Most writes use apply, which saves asynchronously, while the comment
 * timestamp and the slang version use commit, which writes synchronously.
 */
package com.evmelix.castkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting {

    private static final String SERVER_STATUS = "SERVER_STATUS";
    private static final String VIDEO_MUTE = "VIDEO_MUTE";
    private static final String BGM = "bgm";
    private static final String COMMENT_TIMESTAMP = "TIMESTAMP";
    private static final String SLANG_VERSION = "SLANG_VERSION";

    public static void setMainfeedLastModified(Context context, String key, String lastModified) {

        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(SERVER_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        StringBuffer sb = new StringBuffer();
        sb.append(lastModified);
        // Each feed key gets its own entry in the SERVER_STATUS file, under the prefixed name from
        // getKeyString.
        editor.putString(getKeyString(key), lastModified);
        editor.apply();
    }

    public static String getMainfeedLastModified(Context context, String key) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(SERVER_STATUS, Context.MODE_PRIVATE);
        return pref.getString(getKeyString(key), null);
    }

    /**
     * Prefixes the caller's key, so for example "home" becomes "LAST_MODIFIED home".
     */
    private static String getKeyString(String key) {

        return String.format("LAST_MODIFIED %s", key);
    }

    public static void setVideoMuteStatus(Context context, boolean muteStatus) {
        SharedPreferences videoMuteStatus = context.getApplicationContext().getSharedPreferences(VIDEO_MUTE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = videoMuteStatus.edit();
        editor.putBoolean(VIDEO_MUTE, muteStatus);
        editor.apply();
    }

    /**
     * Empties the whole VIDEO_MUTE file, so the next getVideoMuteStatus returns its default, true.
     */
    public static void deleteVideoMuteStatus(Context context) {
        SharedPreferences videoMuteStatus = context.getApplicationContext().getSharedPreferences(VIDEO_MUTE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = videoMuteStatus.edit();
        editor.clear();
        editor.apply();
    }

    public static boolean getVideoMuteStatus(Context context) {
        SharedPreferences videoMuteStatus = context.getApplicationContext().getSharedPreferences(VIDEO_MUTE, Context.MODE_PRIVATE);
        return videoMuteStatus.getBoolean(VIDEO_MUTE, true);
    }

    /**
     * Toggles rather than sets: it reads the current value, defaulting to true, and stores the
     * negation, so the first call on a fresh install stores false and the next stores true.
     */
    public static void setBgm(Context context) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(BGM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        Boolean bgm = !pref.getBoolean(BGM, true);
        editor.putBoolean(BGM, bgm);
        editor.apply();
    }

    public static boolean getBgm(Context context) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(BGM, Context.MODE_PRIVATE);
        return pref.getBoolean(BGM, true);
    }

    public static long getCommentTimestamp(Context context) {
        SharedPreferences pref = null;
        pref = context.getApplicationContext().getSharedPreferences(COMMENT_TIMESTAMP, Context.MODE_PRIVATE);
        return pref.getLong(COMMENT_TIMESTAMP, 0);
    }

    /**
     * Stores the current wall-clock time in milliseconds; a 0 from the getter means it was never
     * set.
     */
    public static void setCommentTimestamp(Context context) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(COMMENT_TIMESTAMP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(COMMENT_TIMESTAMP, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * putInt unboxes slangVersion, so a null argument throws NullPointerException.
     */
    public static void setSlangVersion(Context context, Integer slangVersion) {
        SharedPreferences sv = context.getApplicationContext().getSharedPreferences(SLANG_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sv.edit();
        editor.putInt(SLANG_VERSION, slangVersion);
        editor.commit();
    }

    public static int getSlangVersion(Context context) {
        SharedPreferences sv = context.getApplicationContext().getSharedPreferences(SLANG_VERSION, Context.MODE_PRIVATE);
        return sv.getInt(SLANG_VERSION, -1);
    }

}
