/*
 * Declares what each cached model entity must expose: a string object id, a Long local id, a cache
 * timestamp pair, and write-only setters for scope and the cached request id.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import java.util.Date;

@SuppressWarnings("unused")
public abstract class APObject {
    public abstract String getObjectId();
    public abstract void setObjectId(String object_id);
    public abstract Long getId();
    public abstract void setId(Long id);
    public abstract void setScope(String scope);
    public abstract void setApCachedRequestId(Long apCachedRequestId);

    public abstract void set_cacheUpdatedAt(Date date);
    public abstract Date get_cacheUpdatedAt();
}
