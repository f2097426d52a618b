package com.branenia.sdk.cache.internal;

import com.branenia.sdk.cache.IAPCachedRequest;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * This class is a cached record. It is represented in the database. 
 * It is an internal object to store the scope of the request made by the client, the parameters and the update time.
 * Calls are delegated by reflection to an instance of the wrapped class.
 * 
 */
public class APCachedRequest implements IAPCachedRequest {

  private Object _instance;
  private Class<?> _clazz;

  /**
   * Builds the wrapped instance with the no-arg constructor. If that throws, the exception is
   * discarded, _instance stays null and every setter does nothing.
   */
  public APCachedRequest(Class<?> clazz) {
    try {
      _clazz = clazz;
      _instance = clazz.newInstance();
    } catch (Exception e) {
    }
  }

  @Override
  public void setScope(String scope) {
    try {
        // The method is looked up by name on every call. The wrapped class must declare a public
        // setScope(String), or the call is skipped without notice.
        Method m = _clazz.getMethod("setScope", String.class);
        m.invoke(_instance, scope);
    } catch (Exception e) {
    }
  }
  
  @Override
  public void setParameter(String query) {
    try {
      Method m = _clazz.getMethod("setParameter", String.class);
      m.invoke(_instance, query);
    } catch (Exception e) {
    }
  }
  
  @Override
  public void set_cacheUpdatedAt(java.util.Date cacheUpdatedAt) {
    try {
      // The lookup needs java.util.Date exactly; a parameter of any other date type does not
      // match.
      Method m = _clazz.getMethod("set_cacheUpdatedAt", Date.class);
      m.invoke(_instance, cacheUpdatedAt);
    } catch (Exception e) {
    }
  }

  @Override
  public void setType(String type) {
    try {
      Method m;
      m = _clazz.getMethod("setType", String.class);
      m.invoke(_instance, type);
    } catch (Exception e) {
    }
  }
  
  /**
   * _clazz is not updated, so later setters still look up methods on the constructor's class. Pass
   * an instance of that class.
   */
  public void setInstance(Object instance) {
    _instance = instance;
  }
  
  @Override
  public Object getRaw() {
    return _instance;
  }
}
