/*
 * Data access for the ORDER_HEADER table, whose rows carry only the five columns shared by every
 * cached entity: id, scope, object id, cache update time and cached request id. Properties gives
 * each column's ordinal, Java type and SQL name for query building. createTable and dropTable hand
 * the table name to the static helpers inherited from CachedEntityDao, and newEntity supplies the
 * OrderHeader instances the base class works with.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ORDER_HEADER".
 */
public class OrderHeaderDao extends CachedEntityDao<OrderHeader> {

    public static final String TABLENAME = "ORDER_HEADER";

    /**
     * Properties of entity OrderHeader.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Scope = new Property(1, String.class, "scope", false, "SCOPE");
        public final static Property ObjectId = new Property(2, String.class, "objectId", false, "OBJECT_ID");
        public final static Property _cacheUpdatedAt = new Property(3, java.util.Date.class, "_cacheUpdatedAt", false, "_CACHE_UPDATED_AT");
        public final static Property ApCachedRequestId = new Property(4, Long.class, "apCachedRequestId", false, "AP_CACHED_REQUEST_ID");
    };


    public OrderHeaderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The empty string adds no column definitions beyond the shared ones.
        createTable(db, ifNotExists, TABLENAME, "");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected OrderHeader newEntity() {
        return new OrderHeader();
    }
}
