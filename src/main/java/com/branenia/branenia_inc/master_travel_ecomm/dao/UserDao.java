/*
 * Data access for the USER table, which holds the five shared cached-entity columns followed by
 * EMAIL and PASSWORD. createTable appends those two TEXT columns to the shared definition. The two
 * override hooks move the extra values between a User and a statement or cursor in the same order,
 * email first and password second.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends CachedEntityDao<User> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Scope = new Property(1, String.class, "scope", false, "SCOPE");
        public final static Property ObjectId = new Property(2, String.class, "objectId", false, "OBJECT_ID");
        public final static Property _cacheUpdatedAt = new Property(3, java.util.Date.class, "_cacheUpdatedAt", false, "_CACHE_UPDATED_AT");
        public final static Property ApCachedRequestId = new Property(4, Long.class, "apCachedRequestId", false, "AP_CACHED_REQUEST_ID");
        /**
         * Ordinals 5 and 6 continue after the shared columns 0 to 4 and match the order of the
         * column list passed in createTable.
         */
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Password = new Property(6, String.class, "password", false, "PASSWORD");
    };


    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, ",'EMAIL' TEXT,'PASSWORD' TEXT");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected User newEntity() {
        return new User();
    }

    /** @inheritdoc */
    @Override
    protected void bindOwnValues(SQLiteStatement stmt, User entity) {
        // SQLite bind indices start at 1, so the column with ordinal 5 binds at 6 and the one with
        // ordinal 6 binds at 7.
        bindString(stmt, 6, entity.getEmail());
        bindString(stmt, 7, entity.getPassword());
    }

    /** @inheritdoc */
    @Override
    protected void readOwnValues(Cursor cursor, User entity, int offset) {
        // offset is the cursor position of the first column after the shared ones; email sits
        // there and password one place after it.
        entity.setEmail(readString(cursor, offset + 0));
        entity.setPassword(readString(cursor, offset + 1));
    }
}
