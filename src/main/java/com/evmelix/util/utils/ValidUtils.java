package com.evmelix.util.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidUtils {

    /**
     * True for a non-empty text that is a whole e-mail address, e.g. "a.b@mail.mn".
     */
    public static boolean validEmail(CharSequence email) {
        // matches() needs the whole text to be an address. Null or empty is false before the
        // matcher runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
