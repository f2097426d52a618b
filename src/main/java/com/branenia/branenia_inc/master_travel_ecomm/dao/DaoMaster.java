/*
 * Builds the schema and the greenDAO sessions for all ten tables. createAllTables and
 * dropAllTables call each DAO's static createTable or dropTable in turn. The OpenHelper classes
 * run them when Android's SQLiteOpenHelper creates or upgrades the database. The constructor
 * registers every DAO class, so newSession can build DaoSession instances over the same database
 * and config map. A new entity type must be added to all three lists.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes a database opened at an older version go
     * through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE throw, and the
        // tables after it are not created.
        APCachedRequestDao.createTable(db, ifNotExists);
        APObjectsAPCachedRequestsDao.createTable(db, ifNotExists);
        AirportCodeDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
        FlightDao.createTable(db, ifNotExists);
        HotelDao.createTable(db, ifNotExists);
        OrderDetailDao.createTable(db, ifNotExists);
        OrderHeaderDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        ExamaobjectmodelDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        APCachedRequestDao.dropTable(db, ifExists);
        APObjectsAPCachedRequestsDao.dropTable(db, ifExists);
        AirportCodeDao.dropTable(db, ifExists);
        CityDao.dropTable(db, ifExists);
        FlightDao.dropTable(db, ifExists);
        HotelDao.dropTable(db, ifExists);
        OrderDetailDao.dropTable(db, ifExists);
        OrderHeaderDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        ExamaobjectmodelDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        /** A null name opens a database that lives in memory only. */
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because SQLiteOpenHelper calls onCreate only for a newly created
            // database.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so that a table missing from the old schema does not stop
            // the upgrade, then recreates every table, discarding all stored rows.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // greenDAO builds a DaoConfig for each registered class, and newSession passes these on; a
        // DAO that is not registered here has no config in the session.
        registerDaoClass(APCachedRequestDao.class);
        registerDaoClass(APObjectsAPCachedRequestsDao.class);
        registerDaoClass(AirportCodeDao.class);
        registerDaoClass(CityDao.class);
        registerDaoClass(FlightDao.class);
        registerDaoClass(HotelDao.class);
        registerDaoClass(OrderDetailDao.class);
        registerDaoClass(OrderHeaderDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(ExamaobjectmodelDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per key within the session, so loading the same row twice
        // returns the same instance.
        return newSession(IdentityScopeType.Session);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Each call makes a new session with its own identity scope over the same database.
        return new DaoSession(db, type, daoConfigMap);
    }

}
