/*
 * Keeps one process-wide open helper for the app database and hands the writable database to the
 * DAOs; prepare creates the helper. The schema comes from DBSchema, and a version change drops all
 * tables and recreates them empty.
 */
package com.evmelix.castkit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static String DB_PATH = "/data/data/com.evmelix.castkit/databases/";
	private static SQLiteHelper instance;
	
	/**
	 * Must run before getDatabase; later calls keep the first instance and ignore their context.
	 */
	public static void prepare(Context context) {
		if (instance != null) {
			return;
		}
		instance = new SQLiteHelper(context);
	}
	
	private SQLiteHelper(Context context) {
		super(context, DBSchema.DB_NAME, null, DBSchema.DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBSchema.ServiceConfig.CREATE_TABLE);
		db.execSQL(DBSchema.SlangWordConfig.CREATE_TABLE);
		db.execSQL(DBSchema.SpecialUserConfig.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + DBSchema.ServiceConfig.TABLE + ";");
		db.execSQL("drop table if exists " + DBSchema.SlangWordConfig.TABLE + ";");
		db.execSQL("drop table if exists " + DBSchema.SpecialUserConfig.TABLE + ";");
		onCreate(db);
	}
	
	public static SQLiteDatabase getDatabase() {
		SQLiteDatabase db = null;
		try {
			db = instance.getWritableDatabase();
		}
		catch(Exception e) {
			e.printStackTrace();
			// Reached when the helper cannot open the database, including when prepare was never
			// called and instance is null; the file is then opened directly at this path, created
			// if absent.
			db = SQLiteDatabase.openDatabase(DB_PATH + DBSchema.DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		}
		
		return db;
	}
	
}
