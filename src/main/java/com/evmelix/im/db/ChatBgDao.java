/*
 * Maps ChatBg objects to rows of the CHAT_BG table for greenDAO. bindValues writes an entity's six
 * fields into an insert or update statement, and readEntity rebuilds one from a cursor row that
 * starts at a given column offset. The key methods expose targetId as the text primary key. The
 * column order in Properties, createTable, bindValues and readEntity must stay the same, because
 * each refers to columns by position.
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
 * DAO for table "CHAT_BG".
 */
public class ChatBgDao extends AbstractDao<ChatBg, String> {

    public static final String TABLENAME = "CHAT_BG";

    /**
     * Properties of entity ChatBg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: ordinal n is cursor column offset + n and bind
         * parameter n + 1. The fourth argument marks the primary key.
         */
        public final static Property TargetId = new Property(0, String.class, "targetId", true, "TARGET_ID");
        public final static Property BgPath = new Property(1, String.class, "bgPath", false, "BG_PATH");
        public final static Property StatusBarColor = new Property(2, String.class, "statusBarColor", false, "STATUS_BAR_COLOR");
        public final static Property ToolBarColor = new Property(3, String.class, "toolBarColor", false, "TOOL_BAR_COLOR");
        public final static Property BottomLineColor = new Property(4, String.class, "bottomLineColor", false, "BOTTOM_LINE_COLOR");
        public final static Property IsDefault = new Property(5, boolean.class, "isDefault", false, "IS_DEFAULT");
    }

    public ChatBgDao(DaoConfig config) {
        super(config);
    }

    public ChatBgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_BG\" (" + //
                "\"TARGET_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: targetId
                "\"BG_PATH\" TEXT," + // 1: bgPath
                "\"STATUS_BAR_COLOR\" TEXT," + // 2: statusBarColor
                "\"TOOL_BAR_COLOR\" TEXT," + // 3: toolBarColor
                "\"BOTTOM_LINE_COLOR\" TEXT," + // 4: bottomLineColor
                "\"IS_DEFAULT\" INTEGER NOT NULL );"); // 5: isDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_BG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBg entity) {
        // The statement is reused, and null fields are skipped below. Without clearing, a skipped
        // parameter would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        String[] texts = {entity.getTargetId(), entity.getBgPath(), entity.getStatusBarColor(),
                entity.getToolBarColor(), entity.getBottomLineColor()};
        // Bind indexes are 1-based, so texts[0] (targetId) goes to parameter 1 and texts[4]
        // (bottomLineColor) to parameter 5. A null entry stays unbound and is written as NULL.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        // SQLite has no boolean type and the column is INTEGER NOT NULL, so true is bound as 1 and
        // false as 0 at parameter 6.
        stmt.bindLong(6, entity.getIsDefault() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBg entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android statement; a change to
        // one must be made in both.
        stmt.clearBindings();
        String[] texts = {entity.getTargetId(), entity.getBgPath(), entity.getStatusBarColor(),
                entity.getToolBarColor(), entity.getBottomLineColor()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        stmt.bindLong(6, entity.getIsDefault() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the row may sit
        // anywhere in a wider result.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ChatBg readEntity(Cursor cursor, int offset) {
        ChatBg entity = new ChatBg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatBg entity, int offset) {
        entity.setTargetId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBgPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatusBarColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToolBarColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBottomLineColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // There is no null check, since the column is NOT NULL; any non-zero value reads as true.
        entity.setIsDefault(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(ChatBg entity, long rowId) {
        // The key is the text targetId rather than the SQLite row id, so the entity is returned
        // unchanged and rowId is not used.
        return entity.getTargetId();
    }

    @Override
    public String getKey(ChatBg entity) {
        if (entity != null) {
            return entity.getTargetId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatBg entity) {
        // Unlike getKey, this does not guard against a null entity and throws on one.
        return entity.getTargetId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
