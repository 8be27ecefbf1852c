/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid), whose
 * support-library era versions no registry here serves. No push server can be reached: the token
 * is made once per install and kept in the app's preferences, as the instance id is.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "|T|default|*";
    private static FirebaseInstanceId instance;
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId(FirebaseApp.getInstance());
        return instance;
    }

    /**
     * Firebase returns null until a token has been fetched in the background; this stub makes one
     * at once.
     */
    public synchronized String getToken() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, 0);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = getId() + ":APA91b" + randomBase64(105);
            prefs.edit().putString(KEY_TOKEN, token).apply();
            Log.i("FirebaseInstanceId", "New instance token made for this install");
        }
        return token;
    }

    // The instance id: made once per install, the first part of the token.
    private String getId() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, 0);
        String id = prefs.getString("|S|id", null);
        if (id == null) {
            id = randomBase64(11);
            prefs.edit().putString("|S|id", id).apply();
        }
        return id;
    }

    private static String randomBase64(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        String s = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return s.substring(0, length);
    }
}
