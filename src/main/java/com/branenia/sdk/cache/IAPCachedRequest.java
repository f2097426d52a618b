package com.branenia.sdk.cache;

import java.util.Date;

/**
 * Represents a cached object record. Methods and parameters on this interface are delegated
 * to an underlying object (e.g. a GreenDao object).
 * 
 */
public interface IAPCachedRequest {
  public void setScope(String scope);
  public void set_cacheUpdatedAt(java.util.Date cacheUpdatedAt);
  public void setParameter(String parameter);
  public void setType(String type);
  /**
   * Returns the wrapped underlying object, not this interface; cast it to the concrete entity
   * type.
   */
  public Object getRaw();
}
