package com.branenia.sdk.cache;

/**
 * Represents a join between a cached record and a cached object. Methods and parameters on this 
 * interface are delegated to an underlying object (e.g. a GreenDao object.)
 * 
 */
public interface IAPObjectsAPCachedRequests {
  /**
   * The two ids together link one cached request to one cached object.
   */
  public void setApCachedRequestId(Long obj);
  public void setApObjectId(Long obj);
  public Object getRaw();
}
