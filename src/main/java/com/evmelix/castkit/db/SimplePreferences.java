/*
 * Wraps one private SharedPreferences file with typed getters, Gson-based object storage and a
 * single held Editor. Every put, clear or remove goes into that editor. Changes reach the
 * preferences only when commit applies them, either called directly or through a put with
 * commitNow, and the next write then starts a new editor.
 */
package com.evmelix.castkit.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SimplePreferences {

	private SharedPreferences preferences;
	private Gson gson;

	/**
	 * Shared pending editor, null when nothing is pending.
	 */
	private SharedPreferences.Editor edit;

	@SuppressWarnings("unused")
	public SimplePreferences(Context context, Class<?> clazz){
		init(context, clazz.getName());
	}
	public SimplePreferences(Context context, String path){
		init(context, path);
	}
	
	private void init(Context context, String path){
		preferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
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
	 * Reads the JSON string stored by putObject and parses it with Gson; returns null when the key
	 * is absent or the JSON does not parse as clazz.
	 */
	public <T> T getObject(String key, Class clazz) {
		String json = getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			return (T) gson.fromJson(json, clazz);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void putString(String key, String data, boolean commitNow) {
		getEditor().putString(key, data);
		if (commitNow) {
			commit();
		}
	}
		
	/**
	 * data is unboxed, so a null value throws NullPointerException; the same holds for the other
	 * boxed put and default arguments.
	 */
	public void putInt(String key, Integer data, boolean commitNow) {
		getEditor().putInt(key, data);
		if (commitNow) {
			commit();
		}
	}

	public void putLong(String key, Long data, boolean commitNow) {
		getEditor().putLong(key, data);
		if (commitNow) {
			commit();
		}
	}

	public void putFloat(String key, Float data, boolean commitNow) {
		getEditor().putFloat(key, data);
		if (commitNow) {
			commit();
		}
	}

	public void putBoolean(String key, Boolean data, boolean commitNow) {
		getEditor().putBoolean(key, data);
		if (commitNow) {
			commit();
		}
	}

	public <T> void putObject(String key, T data, boolean commitNow) {
		String json = gson.toJson(data);
		putString(key, json, commitNow);
	}
	
	/**
	 * Only stages the clear in the pending editor; nothing changes until commit.
	 */
	public void clear(){
		edit = getEditor();
		if(edit != null)
			edit.clear();
	}
	
	public void remove(String key){
		edit = getEditor();
		if(edit != null)
			edit.remove(key);
	}

	/**
	 * apply updates the in-memory preferences at once and writes to disk in the background;
	 * dropping the editor lets the next put start a fresh one.
	 */
	public void commit() {
		if (edit == null) {
			return;
		}

		edit.apply();
		edit = null;
	}

	SharedPreferences.Editor getEditor() {
		if (edit != null) {
			return edit;
		}
		
		edit = preferences.edit();
		return edit;
	}
}
