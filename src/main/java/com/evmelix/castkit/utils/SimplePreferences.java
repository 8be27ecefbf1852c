/*
 * Wraps one SharedPreferences file with typed getters, Gson-based object storage and a single
 * pending Editor. Put, remove and clear calls all stage their changes on the editor returned by
 * getEditor. commit applies those changes asynchronously and drops the editor, so the next write
 * starts a new one. Writes passed save=false, and every remove or clear, stay staged until a later
 * commit.
 */
package com.evmelix.castkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SimplePreferences {
    private SharedPreferences preferences;
    private Gson gson;
    private SharedPreferences.Editor edit;

    public SimplePreferences(Context context, Class<?> clazz) {
        init(context, clazz.getName());
    }

    public SimplePreferences(Context context, String fileName) {
        init(context, fileName);
    }

    private void init(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Complex map key serialization writes maps with non-string keys as arrays of entries, so
        // getObject can rebuild them.
        gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Returns -1 when the key is absent.
     */
    public Integer getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public Integer getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public Float getFloat(String key, Float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public Long getLong(String key, Long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }


    /**
     * Returns null when the key is absent or the stored text cannot be parsed as clazz. Because of
     * the unchecked cast, a wrong T shows up only at the caller's assignment.
     */
    public <T> T getObject(String key, Class clazz) {
        String value = getString(key, null);
        if (value == null)
            return null;
        try {
            return (T) gson.fromJson(value, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public void putString(String key, String value, boolean save) {
        getEditor().putString(key, value);
        if (save)
            commit();
    }

    /**
     * Here and in the other boxed putters, a null value throws NullPointerException on unboxing
     * before anything is staged.
     */
    public void putInt(String key, Integer value, boolean save) {
        getEditor().putInt(key, value);
        if (save)
            commit();
    }

    public void putLong(String key, Long value, boolean save) {
        getEditor().putLong(key, value);
        if (save)
            commit();
    }

    public void putFloat(String key, Float value, boolean save) {
        getEditor().putFloat(key, value);
        if (save)
            commit();
    }

    public void putBoolean(String key, Boolean value, boolean save) {
        getEditor().putBoolean(key, value);
        if (save)
            commit();
    }

    public <T> void putObject(String key, T object, boolean save) {
        String value = gson.toJson(object);
        putString(key, value, save);
    }

    /**
     * Only stages the clear; a following commit is needed for it to take effect.
     */
    public void clear() {
        if (edit == null)
            edit = getEditor();
        if (edit != null) {
            edit.clear();
        }
    }

    public void remove(String key) {
        if (edit == null)
            edit = getEditor();
        if (edit != null) {
            edit.remove(key);
        }
    }

    /**
     * Does nothing when no change is staged.
     */
    public void commit() {
        if (edit == null)
            return;
        edit.apply();
        edit = null;
    }

    /**
     * Reuses the pending editor so that several puts batch into one apply.
     */
    SharedPreferences.Editor getEditor() {
        if (edit != null) {
            return edit;
        }
        edit = preferences.edit();
        return edit;
    }
}
