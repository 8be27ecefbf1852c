/*
 * Maps Groups objects to the GROUPS SQLite table through greenDAO, using a String key taken from
 * the entity itself. createTable and dropTable manage the schema. bindValues writes six text
 * columns and then MEMBER_COUNT, and readEntity reads them back from a cursor in the same order.
 * Property ordinals, CREATE TABLE columns and bind positions must stay aligned. Inserting an
 * entity whose groupsId is null violates the NOT NULL primary key.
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
 * DAO for table "GROUPS".
 */
public class GroupsDao extends AbstractDao<Groups, String> {

    public static final String TABLENAME = "GROUPS";

    /**
     * Properties of entity Groups.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the text primary key, so this table has no _id column and no generated key.
         */
        public final static Property GroupsId = new Property(0, String.class, "groupsId", true, "GROUPS_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PortraitUri = new Property(2, String.class, "portraitUri", false, "PORTRAIT_URI");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Role = new Property(4, String.class, "role", false, "ROLE");
        public final static Property CreatorId = new Property(5, String.class, "creatorId", false, "CREATOR_ID");
        /**
         * int.class matches the NOT NULL INTEGER column, so a read never yields null.
         */
        public final static Property MemberCount = new Property(6, int.class, "memberCount", false, "MEMBER_COUNT");
    }

    public GroupsDao(DaoConfig config) {
        super(config);
    }

    public GroupsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create do nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUPS\" (" + //
                "\"GROUPS_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupsId
                "\"NAME\" TEXT," + // 1: name
                "\"PORTRAIT_URI\" TEXT," + // 2: portraitUri
                "\"DISPLAY_NAME\" TEXT," + // 3: displayName
                "\"ROLE\" TEXT," + // 4: role
                "\"CREATOR_ID\" TEXT," + // 5: creatorId
                "\"MEMBER_COUNT\" INTEGER NOT NULL );"); // 6: memberCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUPS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Groups entity) {
        // Clearing is needed because a reused statement would otherwise keep the previous row's
        // value wherever a field here is null.
        stmt.clearBindings();
        // The six text fields in column order. With no generated id ahead of them, index i binds
        // at position i + 1, so groupsId goes to 1 and creatorId to 6.
        String[] texts = {entity.getGroupsId(), entity.getName(), entity.getPortraitUri(),
                entity.getDisplayName(), entity.getRole(), entity.getCreatorId()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        // Always bound, at position 7, since an int cannot be null; the NOT NULL column therefore
        // always gets a value.
        stmt.bindLong(7, entity.getMemberCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Groups entity) {
        // Must stay identical to the DatabaseStatement overload, since greenDAO may call either
        // one.
        stmt.clearBindings();
        String[] texts = {entity.getGroupsId(), entity.getName(), entity.getPortraitUri(),
                entity.getDisplayName(), entity.getRole(), entity.getCreatorId()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        stmt.bindLong(7, entity.getMemberCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Groups readEntity(Cursor cursor, int offset) {
        Groups entity = new Groups();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Groups entity, int offset) {
        entity.setGroupsId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPortraitUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRole(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatorId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No isNull check is needed: the column is NOT NULL and maps straight onto the int field.
        entity.setMemberCount(cursor.getInt(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(Groups entity, long rowId) {
        // The key is the entity's own id, so the row id SQLite returns is ignored and nothing is
        // written back.
        return entity.getGroupsId();
    }

    @Override
    public String getKey(Groups entity) {
        if (entity != null) {
            return entity.getGroupsId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Groups entity) {
        // False only for a Groups that was never given an id.
        return entity.getGroupsId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
