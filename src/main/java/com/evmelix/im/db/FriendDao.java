/*
 * Maps Friend objects to rows of the FRIEND table for greenDAO, with userId as the text primary
 * key. bindValues copies ten fields into an insert or update statement and leaves each null field
 * unbound, so it is stored as NULL. readEntity rebuilds a Friend from a cursor row that starts at
 * a column offset. Properties feeds the query builder DBHelper uses, for example Status.in and
 * ordering by Timestamp or Name. Ordinals in Properties, columns in createTable, bind indexes and
 * cursor offsets must all stay in step.
 */
package com.evmelix.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND".
 */
public class FriendDao extends AbstractDao<Friend, String> {

    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, which means bind parameter 1 and cursor column offset + 0; true marks the
         * primary key.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PortraitUri = new Property(2, String.class, "portraitUri", false, "PORTRAIT_URI");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Region = new Property(4, String.class, "region", false, "REGION");
        public final static Property PhoneNumber = new Property(5, String.class, "phoneNumber", false, "PHONE_NUMBER");
        /**
         * Stored as TEXT, so queries compare it with strings such as "20" and "11".
         */
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        /**
         * The only numeric column; ordinal 7 binds at parameter 8 and reads at offset + 7.
         */
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property NameSpelling = new Property(8, String.class, "nameSpelling", false, "NAME_SPELLING");
        public final static Property DisplayNameSpelling = new Property(9, String.class, "displayNameSpelling", false, "DISPLAY_NAME_SPELLING");
    }

    public FriendDao(DaoConfig config) {
        super(config);
    }

    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails on an existing table, which suits onCreate,
        // where the file is new.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"NAME\" TEXT," + // 1: name
                "\"PORTRAIT_URI\" TEXT," + // 2: portraitUri
                "\"DISPLAY_NAME\" TEXT," + // 3: displayName
                "\"REGION\" TEXT," + // 4: region
                "\"PHONE_NUMBER\" TEXT," + // 5: phoneNumber
                "\"STATUS\" TEXT," + // 6: status
                "\"TIMESTAMP\" INTEGER," + // 7: timestamp
                "\"NAME_SPELLING\" TEXT," + // 8: nameSpelling
                "\"DISPLAY_NAME_SPELLING\" TEXT);"); // 9: displayNameSpelling
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Friend entity) {
        // The statement is reused across rows, and null fields are skipped below. Clearing sets
        // every parameter back to NULL, so a skipped field does not keep the previous Friend's
        // value.
        stmt.clearBindings();
        // The seven text columns that come first in the table, in column order. Index i binds to
        // parameter i + 1, so userId goes to 1 and status to 7.
        String[] texts = {entity.getUserId(), entity.getName(), entity.getPortraitUri(),
                entity.getDisplayName(), entity.getRegion(), entity.getPhoneNumber(), entity.getStatus()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        // Timestamp and the two spellings are bound one by one at 8, 9 and 10, because the Long
        // breaks the run of strings.
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
        String nameSpelling = entity.getNameSpelling();
        if (nameSpelling != null) {
            stmt.bindString(9, nameSpelling);
        }
        String displayNameSpelling = entity.getDisplayNameSpelling();
        if (displayNameSpelling != null) {
            stmt.bindString(10, displayNameSpelling);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Friend entity) {
        // Same binding as the DatabaseStatement overload; a change to one must be made in both.
        stmt.clearBindings();
        String[] texts = {entity.getUserId(), entity.getName(), entity.getPortraitUri(),
                entity.getDisplayName(), entity.getRegion(), entity.getPhoneNumber(), entity.getStatus()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
        String nameSpelling = entity.getNameSpelling();
        if (nameSpelling != null) {
            stmt.bindString(9, nameSpelling);
        }
        String displayNameSpelling = entity.getDisplayNameSpelling();
        if (displayNameSpelling != null) {
            stmt.bindString(10, displayNameSpelling);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, for callers that need the id without building a Friend.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        Friend entity = new Friend();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        // Every column is null-checked because all but USER_ID allow NULL. offset lets the row
        // start at any column of a wider cursor.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPortraitUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRegion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhoneNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // The isNull check keeps a missing timestamp null instead of turning it into a number.
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setNameSpelling(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDisplayNameSpelling(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final String updateKeyAfterInsert(Friend entity, long rowId) {
        // The key is the text userId rather than the SQLite row id, so the entity is returned
        // unchanged and rowId is not used.
        return entity.getUserId();
    }

    @Override
    public String getKey(Friend entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Friend entity) {
        // Unlike getKey, this does not guard against a null entity and throws on one.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
