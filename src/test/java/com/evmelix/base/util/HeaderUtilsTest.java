/*
 * Checks the common headers that EasyHttp adds to every request: DeviceType is already "ANDROID",
 * and after each LocaleHelper.setLocale followed by HeaderUtils.refreshLanguageHeader, Language
 * holds the chosen code upper-cased ("mn" gives "MN").
 */
package com.evmelix.base.util;

import static org.junit.Assert.assertEquals;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.util.LocaleHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.model.HttpHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderUtilsTest {

    @Test
    public void languageHeaderFollowsTheChosenLanguage() {
        BaseApplication app = BaseApplication.getAppContext();
        HttpHeaders headers = EasyHttp.getInstance().getCommonHeaders();
        // Read before any refresh in this test, so it must come from setup done when the
        // application starts.
        assertEquals("ANDROID", headers.get("DeviceType"));

        LocaleHelper.setLocale(app, "mn");
        HeaderUtils.refreshLanguageHeader(app);
        assertEquals("MN", EasyHttp.getInstance().getCommonHeaders().get("Language"));

        LocaleHelper.setLocale(app, "en");
        HeaderUtils.refreshLanguageHeader(app);
        assertEquals("EN", EasyHttp.getInstance().getCommonHeaders().get("Language"));
    }
}
