/*
 * Stores special users (uid, name, text, photo) in the SPECIAL_USER table through a batch insert,
 * a delete of every row, a lookup by uid and a row count. Each method gets the shared database
 * from SQLiteHelper, and all but getCount close it afterwards.
 */
package com.evmelix.castkit.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.evmelix.castkit.model.SpecialUser;

import java.util.List;

public class SpecialUserDAO implements ISpecialUserDAO, DBSchema.SpecialUserConfig {

	public static SpecialUserDAO getInstance() {
		return new SpecialUserDAO();
	}

	@Override
	public void saveSpecialUsers(List<SpecialUser> specialUsers) {
		SQLiteDatabase db = SQLiteHelper.getDatabase();
		
		String sql = "INSERT INTO " + TABLE + "(" + Columns.UID + "," + Columns.NAME + "," + Columns.TEXT + "," + Columns.PHOTO + ") VALUES(?,?,?,?)";
		SQLiteStatement statement = db.compileStatement(sql);
		
		// All rows are inserted in one transaction, which is rolled back as a whole if any bind or
		// insert throws; getUid is unboxed, and bindString throws on a null name or text.
		db.beginTransaction();
		try {
		for(SpecialUser su : specialUsers) {
			statement.bindLong(1, su.getUid());
			statement.bindString(2, su.getName());
			statement.bindString(3, su.getText());
			if (!TextUtils.isEmpty(su.getPhoto())) {
				statement.bindString(4, su.getPhoto());
			} else {
				// the statement is reused, so drop the previous user's photo
				statement.bindNull(4);
			}
			statement.executeInsert();
		}
		
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		db.close();
		}
	}

	@Override
	public void clearSpecialUsers() {
		SQLiteDatabase db = SQLiteHelper.getDatabase();
		String sql = "DELETE FROM " + TABLE;
		db.execSQL(sql);
		db.close();
	}

	@Override
	public SpecialUser findBy(Integer uid) {
		SpecialUser sp = null;
		
		SQLiteDatabase db = SQLiteHelper.getDatabase();
		// The uid is matched as a bound string. The table has no key, so several rows may share a
		// uid, and only the first row returned is used.
		Cursor c = db.query(TABLE, null, Columns.UID + "=?", new String[] {String.valueOf(uid)}, null, null, null);
		if (c != null && c.moveToFirst()) {
			sp = new SpecialUser();
			sp.setUid(c.getInt(c.getColumnIndex(Columns.UID)));
			sp.setName(c.getString(c.getColumnIndex(Columns.NAME)));
			sp.setText(c.getString(c.getColumnIndex(Columns.TEXT)));
			sp.setPhoto(c.getString(c.getColumnIndex(Columns.PHOTO)));
		}
		
		if (c != null) {
			c.close();
		}
		
		db.close();
		
		// Null when no row matches.
		return sp;
	}

	@Override
	public int getCount() {
		int count = 0;
		SQLiteDatabase db = SQLiteHelper.getDatabase();
		
		String sql = "SELECT COUNT(*) FROM " + TABLE;
		Cursor c = db.rawQuery(sql, null);
		if (c != null && c.moveToFirst()) {
			// COUNT(*) always yields one row, giving 0 for an empty table.
			count = c.getInt(0);
		}
		
		if (c != null) {
			c.close();
		}
		
		return count;
	}

}
