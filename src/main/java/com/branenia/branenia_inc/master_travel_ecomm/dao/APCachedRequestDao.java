/*
 * Maps APCachedRequest objects to rows of APCACHED_REQUEST for greenDAO. Its columns differ from
 * the ones CachedEntityDao lays out: PARAMETER and TYPE stand where OBJECT_ID and
 * AP_CACHED_REQUEST_ID would be. It therefore extends AbstractDao itself and borrows only the
 * null-aware bind and read helpers and dropTable from CachedEntityDao. The ordinals in Properties,
 * the column order in createTable, the bind indexes in bindValues and the cursor offsets in
 * readEntity all follow one order. A column that is added or moved must change in all four places.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.bindDate;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.bindLong;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.bindString;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.readDate;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.readLong;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.readString;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "APCACHED_REQUEST".
 */
public class APCachedRequestDao extends AbstractDao<APCachedRequest, Long> {

    public static final String TABLENAME = "APCACHED_REQUEST";

    /**
     * Properties of entity APCachedRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal is the column's zero-based position; bindValues binds ordinal n at index n + 1
         * because SQLite bind indexes count from 1, and readEntity reads it at offset + n.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Scope = new Property(1, String.class, "scope", false, "SCOPE");
        public final static Property Parameter = new Property(2, String.class, "parameter", false, "PARAMETER");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property _cacheUpdatedAt = new Property(4, java.util.Date.class, "_cacheUpdatedAt", false, "_CACHE_UPDATED_AT");
    };


    public APCachedRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when a row
        // is inserted with a null id.
        db.execSQL("CREATE TABLE " + constraint + "'APCACHED_REQUEST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SCOPE' TEXT," + // 1: scope
                "'PARAMETER' TEXT," + // 2: parameter
                "'TYPE' TEXT," + // 3: type
                "'_CACHE_UPDATED_AT' INTEGER);"); // 4: _cacheUpdatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        CachedEntityDao.dropTable(db, ifExists, TABLENAME);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, APCachedRequest entity) {
        // Clearing first matters because the helpers skip null values: the unbound slot then
        // inserts NULL rather than a value left over from an earlier bind on this statement.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getScope());
        bindString(stmt, 3, entity.getParameter());
        bindString(stmt, 4, entity.getType());
        // The date goes in as milliseconds since the epoch, the form readDate turns back into a
        // Date.
        bindDate(stmt, 5, entity.get_cacheUpdatedAt());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column, which is the first column at the given offset.
        return readLong(cursor, offset + 0);
    }

    /** @inheritdoc */
    @Override
    public APCachedRequest readEntity(Cursor cursor, int offset) {
        APCachedRequest entity = new APCachedRequest();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, APCachedRequest entity, int offset) {
        entity.setId(readLong(cursor, offset + 0));
        entity.setScope(readString(cursor, offset + 1));
        entity.setParameter(readString(cursor, offset + 2));
        entity.setType(readString(cursor, offset + 3));
        entity.set_cacheUpdatedAt(readDate(cursor, offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(APCachedRequest entity, long rowId) {
        // The row id SQLite returns is the _id value, so it is written back into the entity and
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(APCachedRequest entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the new key back into an inserted entity through
        // updateKeyAfterInsert.
        return true;
    }

}
