/*
 * Maps Examaobjectmodel to table EXAMAOBJECTMODEL, the one CachedEntityDao subclass here with
 * columns of its own. CachedEntityDao handles the five shared columns and then calls the two hooks
 * overridden here for CREATION_DATE and NAME. The ordinals in Properties, the extra column text in
 * createTable and the indexes in both hooks must keep the same order.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EXAMAOBJECTMODEL".
 */
public class ExamaobjectmodelDao extends CachedEntityDao<Examaobjectmodel> {

    public static final String TABLENAME = "EXAMAOBJECTMODEL";

    /**
     * Properties of entity Examaobjectmodel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Scope = new Property(1, String.class, "scope", false, "SCOPE");
        public final static Property ObjectId = new Property(2, String.class, "objectId", false, "OBJECT_ID");
        public final static Property _cacheUpdatedAt = new Property(3, java.util.Date.class, "_cacheUpdatedAt", false, "_CACHE_UPDATED_AT");
        public final static Property ApCachedRequestId = new Property(4, Long.class, "apCachedRequestId", false, "AP_CACHED_REQUEST_ID");
        /**
         * The entity's own columns take ordinals 5 and 6, right after the shared ones.
         */
        public final static Property CreationDate = new Property(5, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
    };


    public ExamaobjectmodelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The leading comma joins these onto the shared columns, giving seven columns in all.
        createTable(db, ifNotExists, TABLENAME, ",'CREATION_DATE' INTEGER,'NAME' TEXT");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected Examaobjectmodel newEntity() {
        return new Examaobjectmodel();
    }

    /** @inheritdoc */
    @Override
    protected void bindOwnValues(SQLiteStatement stmt, Examaobjectmodel entity) {
        // Ordinal 5 binds at index 6, since bind indexes count from 1 and the shared columns hold
        // 1 to 5; NAME, ordinal 6, binds at 7.
        bindDate(stmt, 6, entity.getCreationDate());
        bindString(stmt, 7, entity.getName());
    }

    /** @inheritdoc */
    @Override
    protected void readOwnValues(Cursor cursor, Examaobjectmodel entity, int offset) {
        // offset already points past the shared columns, so offset + 0 is CREATION_DATE and offset
        // + 1 is NAME.
        entity.setCreationDate(readDate(cursor, offset + 0));
        entity.setName(readString(cursor, offset + 1));
    }
}
