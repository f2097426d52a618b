/*
 * Maps APObjectsAPCachedRequests rows to and from SQLite through greenDAO's AbstractDao.
 * createTable and dropTable manage the two-column table, bindValues fills statements from an
 * entity, and the readEntity overloads build or refill entities from a cursor. The key type is
 * Void, so readKey, getKey and updateKeyAfterInsert each return null. Column order must match
 * across Properties, the CREATE statement, bindValues and both readers.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "APOBJECTS_APCACHED_REQUESTS".
 */
@SuppressWarnings("unused")
public class APObjectsAPCachedRequestsDao extends AbstractDao<APObjectsAPCachedRequests, Void> {

    public static final String TABLENAME = "APOBJECTS_APCACHED_REQUESTS";

    /**
     * Properties of entity APObjectsAPCachedRequests.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag (false here) and
         * column name; ordinal 0 matches bind index 1 and cursor offset + 0.
         */
        public final static Property ApObjectId = new Property(0, Long.class, "apObjectId", false, "AP_OBJECT_ID");
        public final static Property ApCachedRequestId = new Property(1, Long.class, "apCachedRequestId", false, "AP_CACHED_REQUEST_ID");
    };


    public APObjectsAPCachedRequestsDao(DaoConfig config) {
        super(config);
    }
    
    public APObjectsAPCachedRequestsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither column has constraints, so NULLs and duplicate pairs are both stored.
        db.execSQL("CREATE TABLE " + constraint + "'APOBJECTS_APCACHED_REQUESTS' (" + //
                "'AP_OBJECT_ID' INTEGER," + // 0: apObjectId
                "'AP_CACHED_REQUEST_ID' INTEGER);"); // 1: apCachedRequestId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APOBJECTS_APCACHED_REQUESTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, APObjectsAPCachedRequests entity) {
        // Clearing matters because a reused statement would otherwise keep the previous entity's
        // value wherever this entity's field is null; an unbound parameter is stored as SQL NULL.
        stmt.clearBindings();
 
        Long apObjectId = entity.getApObjectId();
        if (apObjectId != null) {
            // SQLite bind indexes start at 1, so property 0 binds at 1 and property 1 at 2.
            stmt.bindLong(1, apObjectId);
        }
 
        Long apCachedRequestId = entity.getApCachedRequestId();
        if (apCachedRequestId != null) {
            stmt.bindLong(2, apCachedRequestId);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        
        // The table has no key column, so there is never a key to read.
        Void key = null;
        return key;    
    }
    
    /** @inheritdoc */
    @Override
    public APObjectsAPCachedRequests readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 3, apObjectId comes
        // from column 3 and apCachedRequestId from column 4, and a NULL column becomes null rather
        // than a getLong value.
        APObjectsAPCachedRequests entity = new APObjectsAPCachedRequests( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // apObjectId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // apCachedRequestId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, APObjectsAPCachedRequests entity, int offset) {
        // Refills an existing entity in place, using the same column order as the
        // constructor-based reader.
        entity.setApObjectId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApCachedRequestId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(APObjectsAPCachedRequests entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(APObjectsAPCachedRequests entity) {
        // Without a key column there is nothing to return for any entity.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
