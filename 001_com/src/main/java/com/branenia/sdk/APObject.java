package com.branenia.sdk;

import com.branenia.rails_droid.IAPFutureCallback;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.branenia.sdk.cache.ICacheManager;
import com.branenia.sdk.callbacks.APNonUICallback;
import com.branenia.sdk.config.Config;
import com.branenia.sdk.query.QueryField;
import com.branenia.sdk.query.QueryScope;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * APObject models an object that should maintain a cached representation.
 * Objects that extend this instead of RemoteObject will have their network requests
 * write intercepted at various points, which will trigger the caching layer to save or update the
 * object.
 *
 */
public abstract class APObject extends RemoteObject {

  private static Log log = LogFactory.getLog(APObject.class);
  
  private static DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

  private static ICacheManager cacheManager;

  public static void setCacheManager(ICacheManager cacheManager) {
    APObject.cacheManager = cacheManager;
  }

  /**
   * Fetches from the server, then writes the result into the cache. The result is cast to
   * APObject, so clazz must name an APObject subclass or a ClassCastException follows.
   */
  public static <T extends RemoteObject> T fetch(String objectId, Class<T> clazz) throws RemoteRequestException {
    T object = null;
    try {
      object = RemoteObject.fetch(objectId, clazz);
      ((APObject) object).saveInCache(null);
    } catch (RemoteRequestException re) {
      throw re;
    }
    return object;
  }

  /**
   * Returns the first cached match at once, or null if the cache holds none. The remote fetch runs
   * meanwhile, and cacheCallback stores its result when it arrives. clazz must declare a static
   * fetchInCacheWithObjectIdPredicate(String). If that lookup fails, the error is printed, the
   * remote fetch is never started and null is returned.
   */
  public static <T extends RemoteObject> T fetchInBackground(final String objectId, final Class<T> clazz, IAPFutureCallback<T> futureCallback) {
    IAPFutureCallback<T> cacheCallback = new APNonUICallback<T>() {
      @Override
      public void finished(T object, Throwable throwable) {
        // A failed fetch is only logged, and the cache is left as it was.
        if (throwable == null) {
          ((APObject) object).saveInCache(null);
        } else {
          log.error("Unable to persist object into cache.");
          throwable.printStackTrace();
        }
      }
    };
    List<T> objects = new ArrayList<T>();
    try {
      Method m = clazz.getMethod("fetchInCacheWithObjectIdPredicate", String.class);
      objects = (List<T>)m.invoke(null, objectId);

      // Starts only after the cache lookup succeeded, because it sits after the reflective call in
      // the same try block.
      RemoteObject.fetchInBackground(objectId, clazz, futureCallback, cacheCallback);

    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    return objects.isEmpty() ? null : objects.get(0);
  }

  /**
   * Runs the remote query first. The cached request and every returned object are then saved in
   * one transaction. The cacheManager field must have been set through APObject.setCacheManager,
   * otherwise a NullPointerException is thrown.
   */
  public static <T extends APObject> List<T> query(final String scope, final Map<String, String> params, Integer offset, Integer limit, final Class<T> clazz) throws RemoteRequestException {
    QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, scope, params, offset, limit);
    String query = q.build();

    final List<T> objects = RemoteObject.fetchWithQuery(query, clazz);

    // Without a DAO session the results are still returned, but nothing is cached.
    if(cacheManager.getDAOSession() != null) {
      cacheManager.getDAOSession().runInTx(new Runnable() {
        @Override
        public void run() {
          IAPCachedRequest request = cacheManager.createAPCachedRequest();
          request.setScope(scope);
          // The cached request is keyed by the built query string, offset and limit included, not
          // by the raw params.
          request.setParameter(query);
          request.set_cacheUpdatedAt(new Date());
          request.setType(clazz.getSimpleName().toLowerCase());
          cacheManager.saveAPCachedRequest(request);

          for (T object : objects) {
            cacheManager.saveInCacheWithRequest(clazz, object, request);
          }
        }
      });
    }

    return objects;
  }

  /**
   * Returns the cached matches for scope and params at once, while the remote query runs and
   * delivers its results to futureCallback and cacheCallback. The cache lookup ignores offset and
   * limit. clazz must declare a static fetchInCacheWithParameterPredicate(String, Map). If that
   * lookup fails, no remote query is started and an empty list is returned.
   */
  public static <T extends APObject> List<T> queryInBackground(final String scope, final Map<String, String> params, Integer offset, Integer limit, final Class<T> clazz, IAPFutureCallback<List<T>> futureCallback) {
    QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, scope, params, offset, limit);
    final String query = q.build();

    IAPFutureCallback<List<T>> cacheCallback = new APNonUICallback<List<T>>() {
      @Override
      public void finished(final List<T> objects, Throwable throwable) {
        if (throwable == null) {
          // The request is built outside the transaction, but it is saved inside it together with
          // its objects, so both are written or neither is.
          final IAPCachedRequest request = cacheManager.createAPCachedRequest();
          request.setScope(scope);
          request.setParameter(query);
          request.set_cacheUpdatedAt(new Date());
          request.setType(clazz.getSimpleName().toLowerCase());

          if(cacheManager.getDAOSession() != null) {
            cacheManager.getDAOSession().runInTx(new Runnable() {
              @Override
              public void run() {
                cacheManager.saveAPCachedRequest(request);

                for (T object : objects) {
                  cacheManager.saveInCacheWithRequest(clazz, object, request);
                }
              }
            });
          }
        }
      }
    };

    List<T> objects = new ArrayList<T>();

    try {
      Method m = clazz.getMethod("fetchInCacheWithParameterPredicate", String.class, Map.class);
      objects = (List<T>) m.invoke(null, scope, params);

      if(APSDKSetup.DEBUG_MODE) {
        log.debug("Cache: " + clazz.getName() + ", retrieved " + objects.size());
      }

      RemoteObject.fetchWithQueryInBackground(query, clazz, futureCallback, cacheCallback);

    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    return objects;
  }


  /**
   * Has no offset or limit, and the result is not cached. The single raw result is returned as a
   * String.
   */
  public static <T extends APObject> String aggregateQuery(String scope, Map<String, String> params, Class<T> clazz) throws RemoteRequestException {
    QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, scope, params);

    return (String) RemoteObject.fetchRawSingleResultWithQuery(q.build(), clazz);
  }

  public static <T extends APObject> void aggregateQueryInBackground(String scope, Map<String, String> params, Class<T> clazz, IAPFutureCallback<String> futureCallback) {
    QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, scope, params);

    RemoteObject.fetchRawSingleResultWithQueryInBackground(q.build(), clazz, futureCallback);
  }

  public static void deleteAllInCache() {
    cacheManager.deleteAllInCache();
  }

  /**
   * Save the object into the cache, linked to the given cached request.
   */
  public abstract void saveInCacheWithRequest(IAPCachedRequest request);

  /**
   * Save the object into any backing DB managed by the cache manager.
   */
  public abstract void saveInCache(String type);

  @Override
  public void save() throws RemoteRequestException {
    super.save();
  }

  @Override
  public void saveInBackground(IAPFutureCallback<?> futureCallback) {
    super.saveInBackground(futureCallback);
  }

  @Override
  public void reload() throws RemoteRequestException {
    super.reload();
  }

  @Override
  public void delete() throws RemoteRequestException {
    super.delete();
  }

  @Override
  public void deleteInBackground(IAPFutureCallback<?> futureCallback) {
    super.deleteInBackground(futureCallback);
  }

  public static class QueryScopeBuilder<T extends APObject> {

    Map<String, String> params;
    String scope;
    Integer offset;
    Integer limit;
    Class<T> clazz;
    String prefix;

    public QueryScopeBuilder(Class<T> clazz) {
      this(clazz, null, null, null, null);
    }

    public QueryScopeBuilder(Class<T> clazz, String scope, Map<String, String> params) {
      this(clazz, scope, params, null, null);
    }

    public QueryScopeBuilder(Class<T> clazz, String scope, Map<String, String> params, Integer offset, Integer limit) {
      this.clazz = clazz;
      this.scope = scope;
      this.params = params;
      this.offset = offset;
      this.limit = limit;

      // Default used when clazz has no static requestQueryPrefix. If the method returns null or
      // empty, the plain "%s" is used instead.
      prefix = "query[%s]";
      try {
        Method m = clazz.getMethod("requestQueryPrefix");
        prefix = (String) m.invoke(null);

        if(prefix == null || prefix.isEmpty()) {
          prefix = "%s";
        }

      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }

    public QueryScopeBuilder offset(Integer offset) {
      this.offset = offset;
      return this;
    }

    public QueryScopeBuilder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    public QueryScopeBuilder scope(String scope) {
      this.scope = scope;
      return this;
    }

    /**
     * This overload replaces the parameters, not the scope name.
     */
    public QueryScopeBuilder scope(Map<String, String> params) {
      this.params = params;
      return this;
    }

    /**
     * In strict mode clazz must declare a static getQueryScopes(). If that reflective call fails,
     * the query stays "" and may still get offset and limit appended.
     */
    public String build() {
      String query = "";
      if (!Config.getInstance().getStrictQueryFieldCheck()) {
        query = QueryScope.toQueryString(prefix, scope, params);
      } else {
        try {
          Method m = clazz.getMethod("getQueryScopes", null);
          Map<String,QueryScope> scopes = (Map<String, QueryScope>) m.invoke(null, null);
          query = QueryField.processQueryFields(prefix, scope, scopes, params);
        } catch (SecurityException e) {
          e.printStackTrace();
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }

      // Both values are needed, and either one alone is dropped. For example, offset 20 with limit
      // 10 appends "&offset=20&limit=10".
      if (offset != null && limit != null) {
        query += "&offset=" + offset + "&limit=" + limit;
      }

      return query;
    }

  }

}
