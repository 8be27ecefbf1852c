/*
 * Stores key/value service settings in the service_config table, with the API root URL as its one
 * named setting. The first read or write loads the whole table into configMap. Reads then come
 * only from that map, while each save updates the map and writes the row through to the database.
 */
package com.evmelix.castkit.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class ServiceConfigDAO implements IServiceConfigDAO, DBSchema.ServiceConfig {
	
	private static final String TAG = ServiceConfigDAO.class.getSimpleName();
	
	private static final String API_ROOT_URL = "api.root.url";
	
	private static ServiceConfigDAO instance;
	/**
	 * Synchronized so that concurrent first calls share one instance and one cache.
	 */
	public static synchronized ServiceConfigDAO getInstance() {
		if (instance == null) {
			instance = new ServiceConfigDAO();
		}
		
		return instance;
	}
	
	/**
	 * Null until ensureLoadingConfig runs.
	 */
	private Map<String, String> configMap;
	
	@Override
	public String getApiRootUrl() {
		return this.getConfigValue(API_ROOT_URL);
	}
	
	@Override
	public void saveApiRootUrl(String apiRootUrl) {
		this.saveConfig(API_ROOT_URL, apiRootUrl);
	}
	
	private String getConfigValue(String key) {
		this.ensureLoadingConfig();
		
		return this.configMap.get(key);
	}
	
	private void saveConfig(String key, String newValue) {
		this.ensureLoadingConfig();
		this.configMap.put(key, newValue);
		
		ContentValues values = new ContentValues(1);
		values.put(Columns.VALUE, newValue);
		// A key saved for the first time updates no row, so affected is 0 and the row is inserted.
		// Later saves of that key update the single row that the primary key allows.
		int affected = SQLiteHelper.getDatabase().update(TABLE, values, Columns.KEY + "=?", new String[] {key});
		
		if (affected == 0) {
			values = new ContentValues(2);
			values.put(Columns.KEY, key);
			values.put(Columns.VALUE, newValue);
			SQLiteHelper.getDatabase().insert(TABLE, null, values);
		}
	}
	
	private void ensureLoadingConfig() {
		if (this.configMap != null) {
			return;
		}
		
		this.configMap = new HashMap<String, String>();
		Cursor cursor = SQLiteHelper.getDatabase().query(
				TABLE, 
				new String[] {Columns.KEY, Columns.VALUE}, 
				"", 
				null, 
				null, 
				null, null);
		try {
			// An empty table leaves the map empty, and finally still closes the cursor.
			if (!cursor.moveToFirst()) {
				return;
			}
			
			do {
				String key = cursor.getString(cursor.getColumnIndex(Columns.KEY));
				String value = cursor.getString(cursor.getColumnIndex(Columns.VALUE));
				this.configMap.put(key, value);
			} while(cursor.moveToNext());
		}
		finally {
			cursor.close();
		}
	}

}
