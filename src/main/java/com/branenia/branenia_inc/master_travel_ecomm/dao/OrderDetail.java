/*
 * Holds one order line (flight fields, hotel fields and product fields) as a greenDAO entity, plus
 * foreign keys to an order header, a hotel, a flight and a cached request. Each relation pairs a
 * key field with a lazily loaded object and a resolved key: a getter loads through the DaoSession
 * only when the key differs from the one last resolved, and a setter updates object, key and
 * resolved key together. An instance must be attached with __setDaoSession before any relation
 * getter or delete, update or refresh is called; otherwise those calls throw DaoException.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import de.greenrobot.dao.DaoException;

/**
 * Overrides APObject's id, objectId and cache-timestamp accessors, so code written against
 * APObject reads these same fields.
 */
public class OrderDetail  extends APObject {

    /**
     * Local row key; delete, update and refresh act on the row with this key, and relation setters
     * on other entities copy it when linking here.
     */
    private Long id;
    private String flightCabinClass;
    /**
     * String form of the flight reference; only flightId, not this field, drives getFlight.
     */
    private String objectFlightId;
    private Long flightId;
    private Integer flightNumPassengers;
    private java.util.Date flightOutboundDate;
    private java.util.Date flightReturnDate;
    private java.util.Date hotelCheckInDate;
    private java.util.Date hotelCheckOutDate;
    /**
     * String form of the hotel reference; getHotel uses hotelId instead.
     */
    private String objectHotelId;
    private Long hotelId;
    private Integer hotelNumGuests;
    private String hotelNumNights;
    private Integer hotelNumRooms;
    private String orderDetailType;
    /**
     * String form of the header reference; getOrderHeader uses orderHeaderId instead.
     */
    private String objectOrderHeaderId;
    private Long orderHeaderId;
    private String productDesc;
    private String productImageUrl;
    private String productName;
    private Integer productPrice;
    private Integer quantity;
    private String scope;
    private String objectId;
    private java.util.Date _cacheUpdatedAt;
    /**
     * Foreign key read by getAPCachedRequest.
     */
    private Long apCachedRequestId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OrderDetailDao myDao;

    /**
     * Cached related object; only valid while aPCachedRequest__resolvedKey equals
     * apCachedRequestId.
     */
    private APCachedRequest aPCachedRequest;
    /**
     * Key the cached object was loaded for; null means nothing resolved yet, so the next get call
     * loads.
     */
    private Long aPCachedRequest__resolvedKey;

    private OrderHeader orderHeader;
    private Long orderHeader__resolvedKey;

    private Hotel hotel;
    private Long hotel__resolvedKey;

    private Flight flight;
    private Long flight__resolvedKey;


    /**
     * Leaves every field null and the instance detached, so relation getters and delete, update,
     * refresh throw until a session is attached.
     */
    public OrderDetail() {
    }

    public OrderDetail(Long id) {
        this.id = id;
    }

    /**
     * Sets only column values; the relation objects stay unresolved and are loaded on first get
     * call.
     */
    public OrderDetail(Long id, String flightCabinClass, String objectFlightId, Long flightId, Integer flightNumPassengers, java.util.Date flightOutboundDate, java.util.Date flightReturnDate, java.util.Date hotelCheckInDate, java.util.Date hotelCheckOutDate, String objectHotelId, Long hotelId, Integer hotelNumGuests, String hotelNumNights, Integer hotelNumRooms, String orderDetailType, String objectOrderHeaderId, Long orderHeaderId, String productDesc, String productImageUrl, String productName, Integer productPrice, Integer quantity, String scope, String objectId, java.util.Date _cacheUpdatedAt, Long apCachedRequestId) {
        this.id = id;
        this.flightCabinClass = flightCabinClass;
        this.objectFlightId = objectFlightId;
        this.flightId = flightId;
        this.flightNumPassengers = flightNumPassengers;
        this.flightOutboundDate = flightOutboundDate;
        this.flightReturnDate = flightReturnDate;
        this.hotelCheckInDate = hotelCheckInDate;
        this.hotelCheckOutDate = hotelCheckOutDate;
        this.objectHotelId = objectHotelId;
        this.hotelId = hotelId;
        this.hotelNumGuests = hotelNumGuests;
        this.hotelNumNights = hotelNumNights;
        this.hotelNumRooms = hotelNumRooms;
        this.orderDetailType = orderDetailType;
        this.objectOrderHeaderId = objectOrderHeaderId;
        this.orderHeaderId = orderHeaderId;
        this.productDesc = productDesc;
        this.productImageUrl = productImageUrl;
        this.productName = productName;
        this.productPrice = productPrice;
        this.quantity = quantity;
        this.scope = scope;
        this.objectId = objectId;
        this._cacheUpdatedAt = _cacheUpdatedAt;
        this.apCachedRequestId = apCachedRequestId;
    }

    /**
     * Relation getters check daoSession while delete, update and refresh check myDao; passing null
     * clears both and detaches the entity.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getOrderDetailDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFlightCabinClass() {
        return flightCabinClass;
    }

    public void setFlightCabinClass(String flightCabinClass) {
        this.flightCabinClass = flightCabinClass;
    }

    public String getObjectFlightId() {
        return objectFlightId;
    }

    public void setObjectFlightId(String objectFlightId) {
        this.objectFlightId = objectFlightId;
    }

    public Long getFlightId() {
        return flightId;
    }

    /**
     * A new value differs from flight__resolvedKey, so the next getFlight reloads instead of
     * returning the old Flight.
     */
    public void setFlightId(Long flightId) {
        this.flightId = flightId;
    }

    public Integer getFlightNumPassengers() {
        return flightNumPassengers;
    }

    public void setFlightNumPassengers(Integer flightNumPassengers) {
        this.flightNumPassengers = flightNumPassengers;
    }

    public java.util.Date getFlightOutboundDate() {
        return flightOutboundDate;
    }

    public void setFlightOutboundDate(java.util.Date flightOutboundDate) {
        this.flightOutboundDate = flightOutboundDate;
    }

    public java.util.Date getFlightReturnDate() {
        return flightReturnDate;
    }

    public void setFlightReturnDate(java.util.Date flightReturnDate) {
        this.flightReturnDate = flightReturnDate;
    }

    public java.util.Date getHotelCheckInDate() {
        return hotelCheckInDate;
    }

    public void setHotelCheckInDate(java.util.Date hotelCheckInDate) {
        this.hotelCheckInDate = hotelCheckInDate;
    }

    public java.util.Date getHotelCheckOutDate() {
        return hotelCheckOutDate;
    }

    public void setHotelCheckOutDate(java.util.Date hotelCheckOutDate) {
        this.hotelCheckOutDate = hotelCheckOutDate;
    }

    public String getObjectHotelId() {
        return objectHotelId;
    }

    public void setObjectHotelId(String objectHotelId) {
        this.objectHotelId = objectHotelId;
    }

    public Long getHotelId() {
        return hotelId;
    }

    /**
     * Same as setFlightId: the next getHotel reloads for the new key.
     */
    public void setHotelId(Long hotelId) {
        this.hotelId = hotelId;
    }

    public Integer getHotelNumGuests() {
        return hotelNumGuests;
    }

    public void setHotelNumGuests(Integer hotelNumGuests) {
        this.hotelNumGuests = hotelNumGuests;
    }

    public String getHotelNumNights() {
        return hotelNumNights;
    }

    public void setHotelNumNights(String hotelNumNights) {
        this.hotelNumNights = hotelNumNights;
    }

    public Integer getHotelNumRooms() {
        return hotelNumRooms;
    }

    public void setHotelNumRooms(Integer hotelNumRooms) {
        this.hotelNumRooms = hotelNumRooms;
    }

    public String getOrderDetailType() {
        return orderDetailType;
    }

    public void setOrderDetailType(String orderDetailType) {
        this.orderDetailType = orderDetailType;
    }

    public String getObjectOrderHeaderId() {
        return objectOrderHeaderId;
    }

    public void setObjectOrderHeaderId(String objectOrderHeaderId) {
        this.objectOrderHeaderId = objectOrderHeaderId;
    }

    public Long getOrderHeaderId() {
        return orderHeaderId;
    }

    /**
     * Same as setFlightId: the next getOrderHeader reloads for the new key.
     */
    public void setOrderHeaderId(Long orderHeaderId) {
        this.orderHeaderId = orderHeaderId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Integer productPrice) {
        this.productPrice = productPrice;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public java.util.Date get_cacheUpdatedAt() {
        return _cacheUpdatedAt;
    }

    @Override
    public void set_cacheUpdatedAt(java.util.Date _cacheUpdatedAt) {
        this._cacheUpdatedAt = _cacheUpdatedAt;
    }

    public Long getApCachedRequestId() {
        return apCachedRequestId;
    }

    /**
     * Same as setFlightId: the next getAPCachedRequest reloads for the new key.
     */
    public void setApCachedRequestId(Long apCachedRequestId) {
        this.apCachedRequestId = apCachedRequestId;
    }

    /** To-one relationship, resolved on first access. */
    public APCachedRequest getAPCachedRequest() {
        // Example: key 5 with resolved key null loads row 5 and records 5; a second call with key
        // 5 skips the load; after setApCachedRequestId(7) the keys differ and row 7 is loaded.
        Long __key = this.apCachedRequestId;
        // A null key never counts as resolved, because the resolved key is then null too, so every
        // call with a null key re-enters the load path and needs a session.
        if (aPCachedRequest__resolvedKey == null || !aPCachedRequest__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            APCachedRequestDao targetDao = daoSession.getAPCachedRequestDao();
            // The load runs outside the lock; the lock only keeps the cached object and its
            // resolved key written as a pair.
            APCachedRequest aPCachedRequestNew = targetDao.load(__key);
            synchronized (this) {
                aPCachedRequest = aPCachedRequestNew;
            	aPCachedRequest__resolvedKey = __key;
            }
        }
        return aPCachedRequest;
    }

    public void setAPCachedRequest(APCachedRequest aPCachedRequest) {
        synchronized (this) {
            this.aPCachedRequest = aPCachedRequest;
            // An object whose id is still null leaves the key and resolved key null, so the next
            // get call does not keep it and loads by the null key instead.
            apCachedRequestId = aPCachedRequest == null ? null : aPCachedRequest.getId();
            aPCachedRequest__resolvedKey = apCachedRequestId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public OrderHeader getOrderHeader() {
        // Same lazy pattern as getAPCachedRequest, keyed by orderHeaderId.
        Long __key = this.orderHeaderId;
        if (orderHeader__resolvedKey == null || !orderHeader__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrderHeaderDao targetDao = daoSession.getOrderHeaderDao();
            OrderHeader orderHeaderNew = targetDao.load(__key);
            synchronized (this) {
                orderHeader = orderHeaderNew;
            	orderHeader__resolvedKey = __key;
            }
        }
        return orderHeader;
    }

    public void setOrderHeader(OrderHeader orderHeader) {
        synchronized (this) {
            this.orderHeader = orderHeader;
            // Linking a header copies its id into orderHeaderId, so the column that is saved
            // follows the object; null clears the link.
            orderHeaderId = orderHeader == null ? null : orderHeader.getId();
            orderHeader__resolvedKey = orderHeaderId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Hotel getHotel() {
        // Same lazy pattern, keyed by hotelId.
        Long __key = this.hotelId;
        if (hotel__resolvedKey == null || !hotel__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HotelDao targetDao = daoSession.getHotelDao();
            Hotel hotelNew = targetDao.load(__key);
            synchronized (this) {
                hotel = hotelNew;
            	hotel__resolvedKey = __key;
            }
        }
        return hotel;
    }

    public void setHotel(Hotel hotel) {
        synchronized (this) {
            this.hotel = hotel;
            // Copies the hotel's id into hotelId so an update() saves the new link.
            hotelId = hotel == null ? null : hotel.getId();
            hotel__resolvedKey = hotelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Flight getFlight() {
        // Same lazy pattern, keyed by flightId.
        Long __key = this.flightId;
        if (flight__resolvedKey == null || !flight__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FlightDao targetDao = daoSession.getFlightDao();
            Flight flightNew = targetDao.load(__key);
            synchronized (this) {
                flight = flightNew;
            	flight__resolvedKey = __key;
            }
        }
        return flight;
    }

    public void setFlight(Flight flight) {
        synchronized (this) {
            this.flight = flight;
            // Copies the flight's id into flightId so an update() saves the new link.
            flightId = flight == null ? null : flight.getId();
            flight__resolvedKey = flightId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checks myDao rather than daoSession; both are set together by __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Writes all column fields, including keys changed by the relation setters, to the row
        // identified by id.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads the column fields from the stored row, overwriting unsaved changes; cached
        // relation objects are kept only while their resolved keys still match the reloaded keys.
        myDao.refresh(this);
    }

}
