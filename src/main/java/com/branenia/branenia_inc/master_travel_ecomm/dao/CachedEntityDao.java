/*
 * Gives greenDAO one implementation of key handling, binding and reading for every entity built on
 * CachedEntity. bindValues and readEntity handle the five shared columns and then call the
 * bindOwnValues and readOwnValues hooks, which do nothing unless a subclass adds columns.
 * readEntity gets its object from newEntity. The package-level static helpers map null to an
 * unbound slot and a NULL column to null. DAOs whose tables lay out their columns differently use
 * these helpers too.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Reads and writes the columns of CachedEntity, which come first in each of its tables (ordinals 0
 * to 4); a subclass binds and reads its own columns after them. Each subclass still names its
 * TABLENAME and Properties, which greenDAO's DaoConfig looks up on the DAO class itself.
 */
public abstract class CachedEntityDao<E extends CachedEntity> extends AbstractDao<E, Long> {

    /** Columns of CachedEntity; an entity's own columns start at this ordinal. */
    protected static final int COMMON_COLUMNS = 5;

    public CachedEntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates a table with the shared columns followed by ownColumns, e.g. ",'NAME' TEXT". */
    protected static void createTable(SQLiteDatabase db, boolean ifNotExists, String tablename, String ownColumns) {
        // With ifNotExists false, creating a table that already exists throws instead of being
        // skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ownColumns is pasted in right after AP_CACHED_REQUEST_ID, so it must start with a comma;
        // for example, ",'CREATION_DATE' INTEGER,'NAME' TEXT" gives a table with seven columns.
        db.execSQL("CREATE TABLE " + constraint + "'" + tablename + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SCOPE' TEXT," + // 1: scope
                "'OBJECT_ID' TEXT," + // 2: objectId
                "'_CACHE_UPDATED_AT' INTEGER," + // 3: _cacheUpdatedAt
                "'AP_CACHED_REQUEST_ID' INTEGER" + // 4: apCachedRequestId
                ownColumns + ");");
    }

    protected static void dropTable(SQLiteDatabase db, boolean ifExists, String tablename) {
        // With ifExists false, dropping a table that does not exist fails with an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + tablename + "'");
    }

    /** A new, empty entity for readEntity to fill. */
    protected abstract E newEntity();

    /** Binds the entity's own columns, starting at index COMMON_COLUMNS + 1. */
    protected void bindOwnValues(SQLiteStatement stmt, E entity) {
    }

    /** Reads the entity's own columns; offset is the cursor index of the first one. */
    protected void readOwnValues(Cursor cursor, E entity, int offset) {
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, E entity) {
        // Clearing first means a null field, which the helpers leave unbound, inserts NULL rather
        // than a value from an earlier bind.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getScope());
        bindString(stmt, 3, entity.getObjectId());
        bindDate(stmt, 4, entity.get_cacheUpdatedAt());
        // The shared columns take bind indexes 1 to 5, so a subclass's bindOwnValues starts at 6.
        bindLong(stmt, 5, entity.getApCachedRequestId());
        bindOwnValues(stmt, entity);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readLong(cursor, offset + 0);
    }

    /** @inheritdoc */
    @Override
    public E readEntity(Cursor cursor, int offset) {
        // newEntity picks the concrete type, which lets this single method serve every subclass.
        E entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, E entity, int offset) {
        entity.setId(readLong(cursor, offset + 0));
        entity.setScope(readString(cursor, offset + 1));
        entity.setObjectId(readString(cursor, offset + 2));
        entity.set_cacheUpdatedAt(readDate(cursor, offset + 3));
        entity.setApCachedRequestId(readLong(cursor, offset + 4));
        // A subclass's own columns begin five past the row's offset; for offset 0, its first
        // column is at cursor index 5.
        readOwnValues(cursor, entity, offset + COMMON_COLUMNS);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(E entity, long rowId) {
        // The new SQLite row id equals the _id value because _id is INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(E entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    // A null value stays unbound, which inserts NULL after clearBindings; a NULL column reads as
    // null rather than 0.
    static void bindLong(SQLiteStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    /**
     * Integer values go in through bindLong, since SQLiteStatement has no separate int binding.
     */
    static void bindInteger(SQLiteStatement stmt, int index, Integer value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Stores milliseconds since the epoch; readDate rebuilds the same instant from them.
     */
    static void bindDate(SQLiteStatement stmt, int index, java.util.Date value) {
        if (value != null) {
            stmt.bindLong(index, value.getTime());
        }
    }

    static Long readLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static java.util.Date readDate(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : new java.util.Date(cursor.getLong(index));
    }

    static Integer readInteger(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }
}
