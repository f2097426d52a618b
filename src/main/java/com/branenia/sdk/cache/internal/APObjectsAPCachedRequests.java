package com.branenia.sdk.cache.internal;

import com.branenia.sdk.cache.IAPObjectsAPCachedRequests;

import java.lang.reflect.Method;

/**
 * This class is an entity from the database which requires an APCachedRequest.
 * It is an internal object to represent the join between objects (APObject) and an APCachedRequest
 * in a many-to-many relationship.
 */
public class APObjectsAPCachedRequests implements IAPObjectsAPCachedRequests {

  private Object _instance;
  private Class<?> _clazz;
  
  /**
   * If the wrapped class cannot be instantiated, _instance stays null and both setters are
   * skipped.
   */
  public APObjectsAPCachedRequests(Class<?> clazz) {
    try {
      _clazz = clazz;
      _instance = clazz.newInstance();
    } catch (Exception e) {
    }
  }

  @Override
  public void setApObjectId(Long obj) {
    try {
      // The lookup is by Long.class, so a setter declared with a primitive long parameter would
      // not be found.
      Method m = _clazz.getMethod("setApObjectId", Long.class);
      m.invoke(_instance, obj);
    } catch (Exception e) {
    }
  }
  
  @Override
  public void setApCachedRequestId(Long obj) {
    try {
      Method m;
      m = _clazz.getMethod("setApCachedRequestId", Long.class);
      m.invoke(_instance, obj);
    } catch (Exception e) {
    }
  }

  @Override
  public Object getRaw() {
    return _instance;
  }
}
