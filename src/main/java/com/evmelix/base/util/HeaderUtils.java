/*
 * Builds the common HTTP headers sent through EasyHttp and refreshes the locale-dependent ones
 * after a language change.
 */
package com.evmelix.base.util;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.evmelix.util.LocaleHelper;
import com.evmelix.util.utils.AppUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.model.HttpHeaders;

public class HeaderUtils {
    public static HttpHeaders getCommonHeader(Context context) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", AppUtils.getUserAgent(context));
        headers.put("DeviceType", "ANDROID");
        headers.put("Language", LocaleHelper.getLanguage(context).toUpperCase());
        // Uses the second element of the version info array as the Version value.
        headers.put("Version", AppUtils.getVersionInfo(context)[1]);
        headers.put("UDID", DeviceUtils.getAndroidID());

        return headers;
    }

    public static void refreshLanguageHeader(Context context) {
        HttpHeaders headers = EasyHttp.getInstance().getCommonHeaders();
        // With no common headers yet, the full set is installed. Otherwise only Language and
        // User-Agent are replaced, and DeviceType, Version and UDID keep their earlier values.
        if (headers == null) {
            EasyHttp.getInstance().addCommonHeaders(getCommonHeader(context));
        } else {
            headers.remove("Language");
            headers.put("Language", LocaleHelper.getLanguage(context).toUpperCase());
            headers.remove("User-Agent");
            headers.put("User-Agent", AppUtils.getUserAgent(context));
        }
    }
}
