/*
 * Plain holder for one row of APCACHED_REQUEST, filled and read by APCachedRequestDao: id is the
 * local primary key, scope, parameter and type identify the request, and _cacheUpdatedAt records
 * when it was stored.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * Entity mapped to table "APCACHED_REQUEST": one cached server response, named by the model type,
 * the scope and the query string it was requested with.
 */
public class APCachedRequest {

    /**
     * Null until the row is inserted; APCachedRequestDao.updateKeyAfterInsert then writes the new
     * row id here.
     */
    private Long id;
    private String scope;
    private String parameter;
    private String type;
    /**
     * Kept as a Date here and stored as milliseconds in an INTEGER column.
     */
    private java.util.Date _cacheUpdatedAt;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public java.util.Date get_cacheUpdatedAt() {
        return _cacheUpdatedAt;
    }

    public void set_cacheUpdatedAt(java.util.Date _cacheUpdatedAt) {
        this._cacheUpdatedAt = _cacheUpdatedAt;
    }

}
