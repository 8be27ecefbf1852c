/*
 * Stores slang words and their types in the SLANG_WORD table through a batch insert, a delete of
 * every row, and a read of all rows sorted by type. Each method gets the shared database from
 * SQLiteHelper and closes it when done.
 */
package com.evmelix.castkit.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evmelix.castkit.model.SlangWord;

import java.util.ArrayList;
import java.util.List;

public class SlangWordDAO implements ISlangWordDAO, DBSchema.SlangWordConfig {
	
	/**
	 * Returns a new object on each call; it holds no state.
	 */
	public static SlangWordDAO getInstance() {
		return new SlangWordDAO();
	}

	@Override
	public void saveSlangs(List<SlangWord> slangWords) {
		SQLiteDatabase db = SQLiteHelper.getDatabase();
		
		String sql = "INSERT INTO " + TABLE + "(" + Columns.SLANG + "," + Columns.TYPE + ") VALUES(?,?)";
		SQLiteStatement statement = db.compileStatement(sql);
		
		// One transaction covers all inserts: if any bind or insert throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back the whole batch;
		// bindString throws on a null text or type.
		db.beginTransaction();
		try {
			for (SlangWord slang : slangWords) {
				statement.bindString(1, slang.getText());
				statement.bindString(2, slang.getType());
				
				statement.executeInsert();
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			statement.close();
			db.close();
		}
	}

	@Override
	public void clearSlangs() {
		SQLiteDatabase db = SQLiteHelper.getDatabase();
		String sql = "DELETE FROM " + TABLE;
		db.execSQL(sql);
		db.close();
	}

	@Override
	public List<SlangWord> findAll() {
		
		List<SlangWord> slangWords = new ArrayList<SlangWord>();
		
		SQLiteDatabase db = SQLiteHelper.getDatabase();
		// Sorted by type ascending; SlangWordService.checkText depends on this order when it picks
		// a type.
		String sql = "SELECT * FROM " + TABLE + " ORDER BY " + Columns.TYPE;
		Cursor c = db.rawQuery(sql, null);
		
		while(c.moveToNext()) {
			SlangWord sw = new SlangWord();
			sw.setText(c.getString(c.getColumnIndex(Columns.SLANG)));
			sw.setType(c.getString(c.getColumnIndex(Columns.TYPE)));
			slangWords.add(sw);
		}
		c.close();
		db.close();
		
		return slangWords;
	}
}
