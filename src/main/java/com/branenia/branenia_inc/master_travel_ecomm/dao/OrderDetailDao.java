/*
 * Maps OrderDetail to table ORDER_DETAIL. The shared cache columns SCOPE, OBJECT_ID,
 * _CACHE_UPDATED_AT and AP_CACHED_REQUEST_ID sit at ordinals 22 to 25, after the order fields
 * rather than first. So the class cannot use CachedEntityDao's layout and extends AbstractDao
 * directly, binding and reading all 26 columns itself with the shared null-aware helpers. It also
 * keeps the DaoSession and hands it to every entity greenDAO attaches. Properties, createTable,
 * bindValues and readEntity all list the columns in one order: ordinal n is created at position n
 * counting from zero, bound at index n + 1 and read at offset + n.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.bindDate;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.bindInteger;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.bindLong;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.bindString;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.readDate;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.readInteger;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.readLong;
import static com.branenia.branenia_inc.master_travel_ecomm.dao.CachedEntityDao.readString;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ORDER_DETAIL".
 */
public class OrderDetailDao extends AbstractDao<OrderDetail, Long> {

    public static final String TABLENAME = "ORDER_DETAIL";

    /**
     * Properties of entity OrderDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal is the column's zero-based position: Quantity, ordinal 21, is the 22nd column,
         * bound at index 22 in bindValues and read from offset + 21 in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FlightCabinClass = new Property(1, String.class, "flightCabinClass", false, "FLIGHT_CABIN_CLASS");
        public final static Property ObjectFlightId = new Property(2, String.class, "objectFlightId", false, "OBJECT_FLIGHT_ID");
        /**
         * Flight, hotel and order header each appear twice: once as a TEXT column holding an id
         * string and once as an INTEGER column read as a Long.
         */
        public final static Property FlightId = new Property(3, Long.class, "flightId", false, "FLIGHT_ID");
        public final static Property FlightNumPassengers = new Property(4, Integer.class, "flightNumPassengers", false, "FLIGHT_NUM_PASSENGERS");
        public final static Property FlightOutboundDate = new Property(5, java.util.Date.class, "flightOutboundDate", false, "FLIGHT_OUTBOUND_DATE");
        public final static Property FlightReturnDate = new Property(6, java.util.Date.class, "flightReturnDate", false, "FLIGHT_RETURN_DATE");
        public final static Property HotelCheckInDate = new Property(7, java.util.Date.class, "hotelCheckInDate", false, "HOTEL_CHECK_IN_DATE");
        public final static Property HotelCheckOutDate = new Property(8, java.util.Date.class, "hotelCheckOutDate", false, "HOTEL_CHECK_OUT_DATE");
        public final static Property ObjectHotelId = new Property(9, String.class, "objectHotelId", false, "OBJECT_HOTEL_ID");
        public final static Property HotelId = new Property(10, Long.class, "hotelId", false, "HOTEL_ID");
        public final static Property HotelNumGuests = new Property(11, Integer.class, "hotelNumGuests", false, "HOTEL_NUM_GUESTS");
        /**
         * Unlike the other counts, hotelNumNights is declared as a String and stored as TEXT, so
         * it is bound and read with the string helpers.
         */
        public final static Property HotelNumNights = new Property(12, String.class, "hotelNumNights", false, "HOTEL_NUM_NIGHTS");
        public final static Property HotelNumRooms = new Property(13, Integer.class, "hotelNumRooms", false, "HOTEL_NUM_ROOMS");
        public final static Property OrderDetailType = new Property(14, String.class, "orderDetailType", false, "ORDER_DETAIL_TYPE");
        public final static Property ObjectOrderHeaderId = new Property(15, String.class, "objectOrderHeaderId", false, "OBJECT_ORDER_HEADER_ID");
        public final static Property OrderHeaderId = new Property(16, Long.class, "orderHeaderId", false, "ORDER_HEADER_ID");
        public final static Property ProductDesc = new Property(17, String.class, "productDesc", false, "PRODUCT_DESC");
        public final static Property ProductImageUrl = new Property(18, String.class, "productImageUrl", false, "PRODUCT_IMAGE_URL");
        public final static Property ProductName = new Property(19, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductPrice = new Property(20, Integer.class, "productPrice", false, "PRODUCT_PRICE");
        public final static Property Quantity = new Property(21, Integer.class, "quantity", false, "QUANTITY");
        public final static Property Scope = new Property(22, String.class, "scope", false, "SCOPE");
        public final static Property ObjectId = new Property(23, String.class, "objectId", false, "OBJECT_ID");
        public final static Property _cacheUpdatedAt = new Property(24, java.util.Date.class, "_cacheUpdatedAt", false, "_CACHE_UPDATED_AT");
        public final static Property ApCachedRequestId = new Property(25, Long.class, "apCachedRequestId", false, "AP_CACHED_REQUEST_ID");
    };

    /**
     * Kept from the constructor because attachEntity hands it to each entity.
     */
    private DaoSession daoSession;


    public OrderDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating the table over
        // an existing ORDER_DETAIL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Date columns such as FLIGHT_OUTBOUND_DATE are INTEGER and hold milliseconds, which
        // bindDate writes and readDate turns back into a Date.
        db.execSQL("CREATE TABLE " + constraint + "'ORDER_DETAIL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FLIGHT_CABIN_CLASS' TEXT," + // 1: flightCabinClass
                "'OBJECT_FLIGHT_ID' TEXT," + // 2: objectFlightId
                "'FLIGHT_ID' INTEGER," + // 3: flightId
                "'FLIGHT_NUM_PASSENGERS' INTEGER," + // 4: flightNumPassengers
                "'FLIGHT_OUTBOUND_DATE' INTEGER," + // 5: flightOutboundDate
                "'FLIGHT_RETURN_DATE' INTEGER," + // 6: flightReturnDate
                "'HOTEL_CHECK_IN_DATE' INTEGER," + // 7: hotelCheckInDate
                "'HOTEL_CHECK_OUT_DATE' INTEGER," + // 8: hotelCheckOutDate
                "'OBJECT_HOTEL_ID' TEXT," + // 9: objectHotelId
                "'HOTEL_ID' INTEGER," + // 10: hotelId
                "'HOTEL_NUM_GUESTS' INTEGER," + // 11: hotelNumGuests
                "'HOTEL_NUM_NIGHTS' TEXT," + // 12: hotelNumNights
                "'HOTEL_NUM_ROOMS' INTEGER," + // 13: hotelNumRooms
                "'ORDER_DETAIL_TYPE' TEXT," + // 14: orderDetailType
                "'OBJECT_ORDER_HEADER_ID' TEXT," + // 15: objectOrderHeaderId
                "'ORDER_HEADER_ID' INTEGER," + // 16: orderHeaderId
                "'PRODUCT_DESC' TEXT," + // 17: productDesc
                "'PRODUCT_IMAGE_URL' TEXT," + // 18: productImageUrl
                "'PRODUCT_NAME' TEXT," + // 19: productName
                "'PRODUCT_PRICE' INTEGER," + // 20: productPrice
                "'QUANTITY' INTEGER," + // 21: quantity
                "'SCOPE' TEXT," + // 22: scope
                "'OBJECT_ID' TEXT," + // 23: objectId
                "'_CACHE_UPDATED_AT' INTEGER," + // 24: _cacheUpdatedAt
                "'AP_CACHED_REQUEST_ID' INTEGER);"); // 25: apCachedRequestId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Reuses the shared drop helper, which needs only the table name.
        CachedEntityDao.dropTable(db, ifExists, TABLENAME);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrderDetail entity) {
        // Clears earlier bindings first: the helpers leave null fields unbound, so without this
        // step a null field would insert a value from a previous entity.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getFlightCabinClass());
        bindString(stmt, 3, entity.getObjectFlightId());
        bindLong(stmt, 4, entity.getFlightId());
        // Integer fields go in through bindInteger, which passes them to SQLiteStatement.bindLong.
        bindInteger(stmt, 5, entity.getFlightNumPassengers());
        // Dates are bound as milliseconds since the epoch.
        bindDate(stmt, 6, entity.getFlightOutboundDate());
        bindDate(stmt, 7, entity.getFlightReturnDate());
        bindDate(stmt, 8, entity.getHotelCheckInDate());
        bindDate(stmt, 9, entity.getHotelCheckOutDate());
        bindString(stmt, 10, entity.getObjectHotelId());
        bindLong(stmt, 11, entity.getHotelId());
        bindInteger(stmt, 12, entity.getHotelNumGuests());
        bindString(stmt, 13, entity.getHotelNumNights());
        bindInteger(stmt, 14, entity.getHotelNumRooms());
        bindString(stmt, 15, entity.getOrderDetailType());
        bindString(stmt, 16, entity.getObjectOrderHeaderId());
        bindLong(stmt, 17, entity.getOrderHeaderId());
        bindString(stmt, 18, entity.getProductDesc());
        bindString(stmt, 19, entity.getProductImageUrl());
        bindString(stmt, 20, entity.getProductName());
        bindInteger(stmt, 21, entity.getProductPrice());
        // For a line with quantity 2, index 22 gets 2; a null quantity leaves index 22 unbound,
        // and the column is stored as NULL.
        bindInteger(stmt, 22, entity.getQuantity());
        bindString(stmt, 23, entity.getScope());
        bindString(stmt, 24, entity.getObjectId());
        bindDate(stmt, 25, entity.get_cacheUpdatedAt());
        // The last index, 26, matches the 26 columns created; a column added to the table needs a
        // bind here at its ordinal plus one.
        bindLong(stmt, 26, entity.getApCachedRequestId());
    }

    /** Gives every loaded entity the session, so its relations can be resolved. */
    @Override
    protected void attachEntity(OrderDetail entity) {
        // greenDAO calls this hook when it attaches an entity after a load or an insert, so
        // inserted entities get the session as well.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the cursor's offset; a NULL _id gives a null key.
        return readLong(cursor, offset + 0);
    }

    /** @inheritdoc */
    @Override
    public OrderDetail readEntity(Cursor cursor, int offset) {
        // A new OrderDetail is filled in place by the three-argument readEntity, which greenDAO
        // also calls on its own to refresh an existing object.
        OrderDetail entity = new OrderDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderDetail entity, int offset) {
        // Each field is read at offset plus its Properties ordinal, where offset is the cursor
        // index of this table's first column.
        entity.setId(readLong(cursor, offset + 0));
        entity.setFlightCabinClass(readString(cursor, offset + 1));
        entity.setObjectFlightId(readString(cursor, offset + 2));
        entity.setFlightId(readLong(cursor, offset + 3));
        // NULL columns come back as null rather than 0, so an unset passenger count stays unset
        // after a round trip through the table.
        entity.setFlightNumPassengers(readInteger(cursor, offset + 4));
        entity.setFlightOutboundDate(readDate(cursor, offset + 5));
        entity.setFlightReturnDate(readDate(cursor, offset + 6));
        entity.setHotelCheckInDate(readDate(cursor, offset + 7));
        entity.setHotelCheckOutDate(readDate(cursor, offset + 8));
        entity.setObjectHotelId(readString(cursor, offset + 9));
        entity.setHotelId(readLong(cursor, offset + 10));
        entity.setHotelNumGuests(readInteger(cursor, offset + 11));
        entity.setHotelNumNights(readString(cursor, offset + 12));
        entity.setHotelNumRooms(readInteger(cursor, offset + 13));
        entity.setOrderDetailType(readString(cursor, offset + 14));
        entity.setObjectOrderHeaderId(readString(cursor, offset + 15));
        entity.setOrderHeaderId(readLong(cursor, offset + 16));
        entity.setProductDesc(readString(cursor, offset + 17));
        entity.setProductImageUrl(readString(cursor, offset + 18));
        entity.setProductName(readString(cursor, offset + 19));
        entity.setProductPrice(readInteger(cursor, offset + 20));
        entity.setQuantity(readInteger(cursor, offset + 21));
        entity.setScope(readString(cursor, offset + 22));
        entity.setObjectId(readString(cursor, offset + 23));
        entity.set_cacheUpdatedAt(readDate(cursor, offset + 24));
        entity.setApCachedRequestId(readLong(cursor, offset + 25));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OrderDetail entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id from the insert is the key; it is stored in
        // the entity and returned.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(OrderDetail entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true makes greenDAO call updateKeyAfterInsert, so inserted entities receive
        // their new id.
        return true;
    }

}
