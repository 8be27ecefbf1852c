package com.evmelix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the user chose (a code such as "mn" or "en", optionally with a region as
 * "zh_CN") in the default SharedPreferences and applies it to a context's configuration. Until a
 * language is chosen the device language is used.
 */
public class LocaleHelper {

    /**
     * Changing this key loses every stored choice.
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Applies the stored language, or defaultLanguage when none is stored, to the context. Called
     * from attachBaseContext; the returned context is the one to attach.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        // The default is applied but not stored.
        return apply(context, getPersistedData(context, defaultLanguage));
    }

    /**
     * The stored language code, or the device language when nothing is stored yet.
     */
    public static String getLanguage(Context context) {
        // Only the language part of the default locale is used, so a device region is dropped.
        return getPersistedData(context, Locale.getDefault().getLanguage());
    }

    /**
     * Stores the language and applies it to the context's resources.
     */
    public static Context setLocale(Context context, String language) {
        // The value is stored before it is applied. SharedPreferences.apply updates the in-memory
        // value at once, so an immediate getLanguage already sees it.
        persist(context, language);
        return apply(context, language);
    }

    /**
     * The name of the current language in that language, e.g. "Монгол" for "mn", "English" for
     * "en".
     */
    public static String getDisplayLanguage(Context context) {
        Locale locale = toLocale(getLanguage(context));
        String name = locale.getDisplayLanguage(locale);
        if (name.isEmpty()) {
            return locale.getLanguage();
        }
        // The first letter is capitalized with the locale's own rules, e.g. "монгол" gives
        // "Монгол".
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * Updates the configuration of the context's own resources (and the default locale) in place.
     */
    @SuppressWarnings("deprecation")
    public static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = toLocale(language);
        // This changes the process default. TimeUtil's local format follows it, and so does
        // getLanguage's fallback when nothing is stored.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Mutates the resources' own configuration in place.
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    private static Context apply(Context context, String language) {
        updateResourcesLegacy(context, language);
        // From N on, the caller must attach the returned context. It carries a copied
        // configuration with the locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            Locale locale = toLocale(language);
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    private static Locale toLocale(String language) {
        // "zh_CN" and "zh-CN" both give language zh with region CN. Parts after the second are
        // ignored, and a null language throws.
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        return getPreferences(context).getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        getPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
