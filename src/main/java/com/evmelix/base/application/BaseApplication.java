package com.evmelix.base.application;

import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.evmelix.base.util.HeaderUtils;
import com.evmelix.okhttp.config.HttpConfig;
import com.evmelix.util.AppManager;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;

/**
 * Sets up what every module shares: the utilities and the activity stack, the HTTP client on the
 * app server with the common headers, and the router. The default fonts come from assets/font and are loaded on first use.
 */
public class BaseApplication extends MultiDexApplication {
    /**
     * Null until onCreate runs; getAppContext() returns it, and MMKVUtils reads it when it is
     * first built.
     */
    private static BaseApplication sInstance;

    private Typeface defaultBoldFont;
    private Typeface defaultMediumFont;

    public static BaseApplication getAppContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything initialised below that calls getAppContext() already gets the
        // application.
        sInstance = this;
        Utils.init(this);
        MMKV.initialize(this);
        AppManager.register(this);
        EasyHttp.init(this);
        // Configured only after EasyHttp.init, so the base URL lands on the initialised client.
        EasyHttp.getInstance().setBaseUrl(HttpConfig.BASE_URL);
        HeaderUtils.refreshLanguageHeader(this);
        ARouter.init(this);
    }

    /**
     * Loaded on the first call and reused after that.
     */
    public Typeface getDefaultBoldFont() {
        if (defaultBoldFont == null) {
            defaultBoldFont = Typeface.createFromAsset(getAssets(), "font/Rubik-Bold.ttf");
        }
        return defaultBoldFont;
    }

    public Typeface getDefaultMediumFont() {
        if (defaultMediumFont == null) {
            defaultMediumFont = Typeface.createFromAsset(getAssets(), "font/NotoSans-Medium.ttf");
        }
        return defaultMediumFont;
    }
}
