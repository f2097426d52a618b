/*
 * Base class for the cached model entities, holding the five values that CachedEntityDao reads and
 * writes at the start of each such table. Subclasses with no fields of their own map to tables
 * with only these columns; subclasses that have fields add their columns after these.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * The columns every cached model entity has: the local row id, the scope and cached request it was
 * last saved under, the server's object id and the time it was cached.
 */
public abstract class CachedEntity extends APObject {

    /**
     * Null until the entity is inserted; CachedEntityDao.updateKeyAfterInsert then sets it from
     * the SQLite row id.
     */
    private Long id;
    private String scope;
    private String objectId;
    private java.util.Date _cacheUpdatedAt;
    /**
     * Stored in AP_CACHED_REQUEST_ID as an INTEGER; a null value is stored as NULL and read back
     * as null.
     */
    private Long apCachedRequestId;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getScope() {
        return scope;
    }

    @Override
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

    @Override
    public void setApCachedRequestId(Long apCachedRequestId) {
        this.apCachedRequestId = apCachedRequestId;
    }

}
