package com.evmelix.base.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.evmelix.util.LocaleHelper;

/**
 * Base of the chat kit's own screens (title bar activity, picture selector): they lay out their
 * content themselves and only share the app's chosen language.
 */
public class BaseKitActivity extends AppCompatActivity {

    /**
     * Wraps the context before the activity uses it, so its resources resolve in the saved
     * language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, LocaleHelper.getLanguage(newBase)));
    }
}
