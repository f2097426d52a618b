/*
 * Plain entity for one row of a link table pairing an object's local id with a cached request id;
 * both are nullable Longs and the row has no key of its own.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * Entity mapped to table "APOBJECTS_APCACHED_REQUESTS".
 */
@SuppressWarnings("unused")
public class APObjectsAPCachedRequests {

    private Long apObjectId;
    private Long apCachedRequestId;

    /**
     * Leaves both ids null until set; the DAO reads rows through the two-argument constructor.
     */
    public APObjectsAPCachedRequests() {
    }

    public APObjectsAPCachedRequests(Long apObjectId, Long apCachedRequestId) {
        this.apObjectId = apObjectId;
        this.apCachedRequestId = apCachedRequestId;
    }

    public Long getApObjectId() {
        return apObjectId;
    }

    public void setApObjectId(Long apObjectId) {
        this.apObjectId = apObjectId;
    }

    public Long getApCachedRequestId() {
        return apCachedRequestId;
    }

    public void setApCachedRequestId(Long apCachedRequestId) {
        this.apCachedRequestId = apCachedRequestId;
    }

}
