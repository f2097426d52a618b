/*
 * Adds an optional local cache and query-string building on top of RemoteObject's remote fetch,
 * save and delete. A static cache manager, set through setCacheManager and shared by all
 * subclasses, decides whether results are written to the cache and whether background calls first
 * read cached rows through static methods that a model class must then declare, found by
 * reflection. Synchronous queries build a query string with QueryScopeBuilder, fetch, then save a
 * cached-request record and link every returned object to it inside a DAO transaction; background
 * queries do this work in a callback once the server replies. save, saveInBackground and delete
 * build a POST or DELETE request from the class's router adapter and interpolate it before
 * sending.
 */
package com.branenia.sdk;

import com.branenia.rails_droid.CopyException;
import com.branenia.rails_droid.IAPFutureCallback;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.rails_droid.RemoteRequest;
import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.rails_droid.RemoteRequestResult;
import com.branenia.rails_droid.SilentRemoteRequestException;
import com.branenia.rails_droid.Utilities;
import com.branenia.rails_droid.http.RequestMethod;
import com.branenia.rails_droid.http.RouterAdapter;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.branenia.sdk.cache.ICacheManager;
import com.branenia.sdk.callbacks.APNonUICallback;
import com.branenia.sdk.config.Config;
import com.branenia.sdk.http.HttpAdapter;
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

public abstract class APObject extends RemoteObject implements IAPObject { 

	/**
	 * Used only for the cache-callback error message and the debug-mode cache counts.
	 */
	private static Log log = LogFactory.getLog(APObject.class);
	private static DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
	/**
	 * Null turns off the cache paths in the query and background fetch methods; being static, one
	 * manager serves every APObject subclass.
	 */
	private static ICacheManager cacheManager;
	
	/**
	 * Must be called before queries for their results to be cached; passing null switches those
	 * cache paths off for later calls.
	 */
	public static void setCacheManager(ICacheManager manager) {
		cacheManager = manager;
	}
	
	public static <T extends RemoteObject> T fetch(String objectId, Class<T> clazz) throws RemoteRequestException {
		// clazz must be an APObject subclass, because the result is cast before saveInCache(null)
		// runs; there is no cache-manager check here, so the subclass's saveInCache runs on every
		// fetch by id.
		T object = RemoteObject.fetch(objectId, clazz);
		((APObject)object).saveInCache(null);
		return object;
	}
	
	 /**
	  * Sends the interpolated request and returns the single item read into result; unlike fetch
	  * by id, nothing is written to the cache.
	  */
	 public static <T extends RemoteObject> T fetch(RemoteRequest remoteRequest, Class<T> clazz) throws RemoteRequestException  {
    	RemoteRequestResult<T> result = new RemoteRequestResult<T>(null);
    	request(clazz, Utility.interpolateRemoteRequest(remoteRequest), "", result);
        return result.getItem();
     }
	
	
	/**
	 * Returns the first cached match at once, or null if caching is off or nothing matched. The
	 * server result reaches futureCallback later, and cacheCallback stores it. clazz must declare
	 * a static fetchInCacheWithObjectIdPredicate(String). If that reflective lookup or call
	 * throws, the error goes to futureCallback and no remote fetch is started.
	 */
	public static <T extends RemoteObject> T fetchInBackground(String objectId, Class<T> clazz, IAPFutureCallback<T> futureCallback) {
		// Runs after the server reply and stores the fetched object through its own saveInCache;
		// on error it only logs and stores nothing.
		IAPFutureCallback<T> cacheCallback = new APNonUICallback<T>() {
            @Override
            public void finished(T object, Throwable ex) {
                if (ex == null) {
                	((APObject)object).saveInCache(null);            
                	
                } else {
                	log.error("Unable to persist object into cache.");
                	ex.printStackTrace();
                }
            }
        };

        // Starts empty so the method returns null when caching is off or a reflection error
        // occurs.
        List<T> objects = new ArrayList<T>();
        try {
        	if (cacheManager != null) {
	            // Invoked with a null target, so the method has to be public and static on clazz.
	            Method m = clazz.getMethod("fetchInCacheWithObjectIdPredicate", String.class);
	            objects = (List<T>) m.invoke(null, objectId);
	            
	            // The remote fetch starts only after the cache read succeeded, and gets both
	            // callbacks so the reply is also written to the cache.
	            fetchInBackground(objectId, clazz, futureCallback, cacheCallback);
        	} else {
        		RemoteObject.fetchInBackground(objectId, clazz, futureCallback);
        	}
        } catch (SecurityException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        }
		
		return (objects.isEmpty()) ? null : objects.get(0);
	}
	
	

	/**
	 * Blocks on the remote query first; if fetchWithQuery throws, the exception propagates before
	 * anything is cached.
	 */
	public static <T extends APObject> List<T> query(String scope,
			Map<String, String> params, Integer offset, Integer limit,
			Class<T> clazz) throws RemoteRequestException {
		final String query, scopeParam;
		final Class<T> originalClazz;
		QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, scope, params, offset, limit);
		query = q.build();
		final List<T> objects = RemoteObject.fetchWithQuery(query, clazz);

		// Final copies so the anonymous Runnable can capture them.
		scopeParam = scope;
		originalClazz = clazz;

		if (cacheManager != null) {
	         // With a manager but no DAO session, results are returned without being cached.
	         if (cacheManager.getDAOSession() != null) {
	        	 cacheManager.getDAOSession().runInTx(new Runnable() {
	                 @Override
	                 public void run() {
	                	final IAPCachedRequest request = cacheManager.createAPCachedRequest();
	                    // The request record is filled and saved before the loop so each object
	                    // can be linked to it.
	                    request.setScope(scopeParam);
	                    request.setParameter(query);
	                    request.set_cacheUpdatedAt(new Date());
	                    // The type is the lower-cased simple class name, e.g. a class UserProfile
	                    // is stored as userprofile.
	                    request.setType(originalClazz.getSimpleName().toLowerCase());
	                    
	                    cacheManager.saveAPCachedRequest(request);
	                	for (T object : objects) {
	                        cacheManager.saveInCacheWithRequest(originalClazz, object, request);
	                    }
	                 }
	             });
	         } 
		}
		return objects;
	}	

	 public static <T extends APObject> List<T> query(RemoteRequest remoteRequest, 
			 										Integer offset, Integer limit,
			 										Class<T> clazz) throws RemoteRequestException {
		 	final Class<T> originalClazz;
			// offset and limit only shape the string stored as the cache parameter, and that
			// string is built from the request before interpolation; the request actually sent is
			// the interpolated one, and the stored scope comes from it.
			QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, remoteRequest.getQuery(), remoteRequest.getParameters(), offset, limit);
			final String query = q.build();
		 	RemoteRequestResult<List<T>> result = new RemoteRequestResult<List<T>>(List.class);
		 	final RemoteRequest interpolatedRemoteRequest = Utility.interpolateRemoteRequest(remoteRequest);
		 	request(clazz, interpolatedRemoteRequest, "", result);
		 	originalClazz = clazz; 

			if (cacheManager != null) {
		         if (cacheManager.getDAOSession() != null) {
		        	 cacheManager.getDAOSession().runInTx(new Runnable() {
		                 @Override
		                 public void run() {
		                 	final IAPCachedRequest request = cacheManager.createAPCachedRequest();
		                    request.setScope(interpolatedRemoteRequest.getQuery());
		                    request.setParameter(query);
		                    request.set_cacheUpdatedAt(new Date());
		                    request.setType(originalClazz.getSimpleName().toLowerCase());
		                    
		                    cacheManager.saveAPCachedRequest(request);
		                    
		                    // A null reply still leaves a saved cached-request record, just with
		                    // no objects linked to it.
		                    if (result.getItem() == null) return;
							
		                    for (T object : result.getItem()) {
		                        cacheManager.saveInCacheWithRequest(originalClazz, object, request);
		                    }	
	                	
		                 }
		             });
		         } 
			}
		 	return result.getItem();
	}
	 
	@Deprecated
	public static <T extends APObject> List<T> queryInBackground(String scope,
			Map<String, String> params, Integer offset, Integer limit,
			Class<T> clazz, final IAPFutureCallback<List<T>> futureCallback) {
		QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, scope, params, offset, limit);
		final Class<T> originalClazz;
		
		final String query = q.build();
		originalClazz = clazz;
		
		// Created even when caching is off, but only passed on when cacheManager is set, which its
		// body depends on since it dereferences cacheManager without a check.
		IAPFutureCallback<List<T>> cacheCallback =  new APNonUICallback<List<T>>() {
            @Override
            public void finished(final List<T> objects, Throwable ex) {
                if (ex == null) {
                	
                	// Unlike query(), the record is filled outside the transaction and only the
                	// saves run inside it.
                	final IAPCachedRequest request = cacheManager.createAPCachedRequest();
                    request.setScope(scope);
                    request.setParameter(query);
                    request.set_cacheUpdatedAt(new Date());
                    request.setType(originalClazz.getSimpleName().toLowerCase());
                	
                    if (cacheManager.getDAOSession() != null) {
	        	         cacheManager.getDAOSession().runInTx(new Runnable() {
	        	             @Override
	        	             public void run() {
	        	                	cacheManager.saveAPCachedRequest(request);
	        	                	for (T object : objects) {
	        	                       cacheManager.saveInCacheWithRequest(originalClazz, object, request);    
	        	                    }
	        	             }
	        	         });
                    } 
                }
            }
        };

        // Returned at once: the cached rows when caching is on, or this empty list when it is off
        // or reflection fails.
        List<T> objects = new ArrayList<T>();
        try {
        	if (cacheManager != null) {
	            // With caching on, clazz must declare a public static
	            // fetchInCacheWithParameterPredicate(String, Map).
	            Method m = clazz.getMethod("fetchInCacheWithParameterPredicate", String.class, Map.class);
	            objects = (List<T>) m.invoke(null, scope, params);
	            
	            if (Config.DEBUG_MODE) log.info("Cache: " + originalClazz.getName() + ", retrieved " + objects.size());
	            
	            // Both callbacks are passed so the remote result is also written to the cache.
	            fetchWithQueryInBackground(query, clazz, futureCallback, cacheCallback);
        	} else {
        		fetchWithQueryInBackground(query, clazz, futureCallback);
        	}
        } catch (SecurityException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        }
		
		return objects;
	}
	
	/**
	 * Unlike the deprecated overload, scope and parameters come from the interpolated request, and
	 * the cache callback exists only when a manager is set.
	 */
	public static <T extends APObject> List<T> queryInBackground(final RemoteRequest remoteRequest, 
			 										Integer offset, Integer limit,
			 										final Class<T> clazz, final IAPFutureCallback<List<T>> futureCallback) {

		IAPFutureCallback<List<T>> cacheCallback = null;
		
		final Class<T> originalClazz = clazz;
		final Integer localOffset = offset;
		final Integer localLimit = limit;
		final RemoteRequest interpolatedRemoteRequest = Utility.interpolateRemoteRequest(remoteRequest);
		
		if (cacheManager != null) {
			
			cacheCallback =  new APNonUICallback<List<T>>() {
								// These field initializers run once when the callback is created,
								// so the parameter string is fixed before the request is sent;
								// localOffset and localLimit are the final copies this capture
								// needs.
								QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, interpolatedRemoteRequest.getQuery(), interpolatedRemoteRequest.getParameters(), localOffset, localLimit);
								final String query = q.build();
								
								@Override
					            public void finished(final List<T> objects, Throwable ex) {
					                if (ex == null) {
					                    final IAPCachedRequest request = cacheManager.createAPCachedRequest();
					                    request.setScope(interpolatedRemoteRequest.getQuery());
					                    request.setParameter(query);
					                    request.set_cacheUpdatedAt(new Date());
					                    request.setType(originalClazz.getSimpleName().toLowerCase());

					                    if (cacheManager.getDAOSession() != null) {
						        	         cacheManager.getDAOSession().runInTx(new Runnable() {
						        	             @Override
						        	             public void run() {
						        	                	cacheManager.saveAPCachedRequest(request);
						        	                	for (T object : objects) {
						        	                       cacheManager.saveInCacheWithRequest(originalClazz, object, request);    
						        	                    }
						        	             }
						        	         });
					                    } 
					                }
					            }
							 };
		}
		RemoteRequestResult<List<T>> result = new RemoteRequestResult<List<T>>(List.class);
		
		List<T> objects = new ArrayList<T>();
        try {
        	// cacheCallback is non-null only if cacheManager was set above; checking both keeps
        	// the cached path off if the static manager was cleared in between.
        	if (cacheManager != null && cacheCallback != null) {
	            Method m = clazz.getMethod("fetchInCacheWithParameterPredicate", String.class, Map.class);
	            objects = (List<T>) m.invoke(null, interpolatedRemoteRequest.getQuery(), interpolatedRemoteRequest.getParameters());
	            
	            if (Config.DEBUG_MODE) log.info("Cache: " + originalClazz.getName() + ", retrieved " + objects.size());
	            
	            // result is filled by the background request; this method returns only the cache
	            // read, never result.
	            requestInBackground(clazz, "", interpolatedRemoteRequest, result, futureCallback, cacheCallback);
        	} else {
        		requestInBackground(clazz, "", interpolatedRemoteRequest, result, futureCallback);
        	}
        } catch (SecurityException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (futureCallback != null) futureCallback.finished(null, e);
        } catch (RemoteRequestException e) { 
			e.printStackTrace();
			if (futureCallback != null) futureCallback.finished(null, e);
		}
		
		return objects;
	}

	/**
	 * No paging is passed, so the cache parameter string gets no offset or limit suffix.
	 */
	public static <T extends APObject> List<T> queryInBackground(RemoteRequest remoteRequest, 
																Class<T> clazz, IAPFutureCallback<List<T>> futureCallback) {
		return queryInBackground(remoteRequest, null, null, clazz, futureCallback);
	}
	
	/**
	 * Returns the server's raw single value as a string, with no paging and no caching.
	 */
	public static <T extends APObject> String aggregateQuery(String scope,
			Map<String, String> params, Class<T> clazz) throws RemoteRequestException {
		
		QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, scope, params);
		
		return RemoteObject.fetchRawSingleResultWithQuery(q.build(), clazz);
	}
	
	/**
	 * The raw result goes straight to futureCallback; no cache read or write happens.
	 */
	public static <T extends APObject> void aggregateQueryInBackground(String scope,
			Map<String, String> params, Class<T> clazz, final IAPFutureCallback<String> futureCallback) {
		
		QueryScopeBuilder<T> q = new QueryScopeBuilder<T>(clazz, scope, params);
		
		RemoteObject.fetchRawSingleResultWithQueryInBackground( q.build(), clazz, futureCallback);
	}
	
	/**
	 * Does nothing when no cache manager is set.
	 */
	public static void deleteAllInCache() {
		if (cacheManager != null) {
			cacheManager.deleteAllInCache();
		}
	}
	
	public abstract void saveInCacheWithRequest(IAPCachedRequest cachedRequest);
	
	/**
	 * Called with a null scope after each fetch by id, whether or not a cache manager is set.
	 */
	public abstract void saveInCache(String scope);
		
	@Override
	public void save() throws RemoteRequestException {
		// The router adapter for this class, or the default one, supplies the POST builder.
		RemoteRequest.RemoteRequestBuilder remoteRequestBuilder = RemoteRailsConfig.getRouterAdapterByClassOrUseDefaultAdapter(this.getClass()).createRemoteRequestBuilder(RequestMethod.POST, this.getClass());

		RemoteRequest remoteRequest = remoteRequestBuilder.createRemoteRequest();
		// The context is attached first, so interpolateRemoteRequest receives a request that
		// already carries this object.
		remoteRequest.setContext(this);
		remoteRequest = Utility.interpolateRemoteRequest(remoteRequest);

		// Delegates so that save() also goes through the reply-copy step.
		this.save(remoteRequest);
	}
	
	/**
	 * Copies the server's reply onto this object field by field. If the copy fails, save throws
	 * RemoteRequestException and this object keeps its pre-save values. Nothing is written to
	 * the cache.
	 */
	public void save(RemoteRequest remoteRequest) throws RemoteRequestException {
		RemoteRequestResult result = new RemoteRequestResult(this.getClass());
		request(this.getClass(), remoteRequest, "", result);

		try {

			Utilities.shallowCopyObjects(this, result.getItem());

		} catch (CopyException e) {

			e.printStackTrace();
			throw new RemoteRequestException(e.getMessage(), e);

		}
	}
	
	@Override
	public void saveInBackground(IAPFutureCallback<?> futureCallback) {
		// Built the same way as save(), but this method copies nothing onto this object, unlike
		// save(RemoteRequest).
		RemoteRequest.RemoteRequestBuilder remoteRequestBuilder = RemoteRailsConfig.getRouterAdapterByClassOrUseDefaultAdapter(this.getClass()).createRemoteRequestBuilder(RequestMethod.POST, this.getClass());

		RemoteRequest remoteRequest = remoteRequestBuilder.createRemoteRequest();
		remoteRequest.setContext(this);
		remoteRequest = Utility.interpolateRemoteRequest(remoteRequest);

		RemoteRequestResult result = new RemoteRequestResult(this.getClass());

		try {
			requestInBackground(this.getClass(), "", remoteRequest, result, futureCallback);
		} catch (RemoteRequestException ex) {
			// A failure to start the request is reported through futureCallback, not thrown.
			ex.printStackTrace();
			if (futureCallback != null) futureCallback.finished(null, ex);
		}
	}
	
	/**
	 * Adds nothing to RemoteObject.reload; no cache is written here.
	 */
	@Override
	public void reload() throws RemoteRequestException {
		super.reload();
	}
	
	@Override
	public void delete() throws RemoteRequestException {
		// The DELETE request is built and interpolated the same way as the POST in save().
		RemoteRequest.RemoteRequestBuilder remoteRequestBuilder = RemoteRailsConfig.getRouterAdapterByClassOrUseDefaultAdapter(this.getClass()).createRemoteRequestBuilder(RequestMethod.DELETE, this.getClass());

		RemoteRequest remoteRequest = remoteRequestBuilder.createRemoteRequest();
		remoteRequest.setContext(this);
		remoteRequest = Utility.interpolateRemoteRequest(remoteRequest);

		// The reply is parsed into result and then dropped; this method changes neither this
		// object nor the cache.
		RemoteRequestResult result = new RemoteRequestResult(this.getClass());
		request(this.getClass(), remoteRequest, "", result);
	}
	
	/**
	 * Delegates directly, so this class adds no router-adapter build or interpolation on this
	 * path, unlike delete().
	 */
	@Override
	public void deleteInBackground(IAPFutureCallback<?> futureCallback) {
		super.deleteInBackground(futureCallback);
	}
	
	/**
	 * Builds the query string for a model class from a scope, parameters and optional paging; the
	 * setters change state, so build() reflects whatever was last set.
	 */
	public static class QueryScopeBuilder<T extends IAPObject> {		
		Map<String, String> params;
		/**
		 * Template handed to the query-string builders; it is "%s" when the class's adapter is not
		 * an HttpAdapter or has a null or empty query prefix.
		 */
		String prefix;
		String scope;

		Integer offset;
		Integer limit;
		Class<T> clazz;
		
		public QueryScopeBuilder(Class<T> clazz) {
			// Leaves scope, params, offset and limit null, so build() appends no paging until both
			// are set.
			this(clazz, null, null);
		}
		
		public QueryScopeBuilder(	Class<T> clazz,
									String scope, 
									Map<String, String> params,
									Integer offset,
									Integer limit) {
			this.clazz = clazz;
			this.scope = scope;
			this.params = params;
			this.offset = offset;
			this.limit = limit;

			// The prefix is read once here from the adapter for clazz, so later changes to that
			// adapter's prefix do not affect this builder.
			RouterAdapter routerAdapter = RemoteRailsConfig.getRouterAdapterByClassOrUseDefaultAdapter(clazz);
			if (routerAdapter instanceof HttpAdapter) {
				String routerQueryPrefix = ((HttpAdapter) routerAdapter).getQueryPrefix();
				prefix = (routerQueryPrefix == null || routerQueryPrefix.isEmpty()) ? "%s" : routerQueryPrefix;
			} else {
				prefix = "%s";
			}
		}
		
		public QueryScopeBuilder(Class<T> clazz, String scope, Map<String, String> params) {
			this(clazz, scope, params, null, null);
		}
		
		/**
		 * The setters return the raw type so calls chain, though chaining loses the generic T.
		 */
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
		 * This overload replaces params, leaving scope as it was.
		 */
		public QueryScopeBuilder scope(Map<String, String> params) {
			this.params = params;
			return this;
		}
		
		/**
		 * In strict mode, the scopes come from a static no-argument getQueryScopes() on clazz. Any
		 * reflection failure throws SilentRemoteRequestException. Paging is appended only when
		 * both values are set, e.g. offset 20 and limit 10 adds "&offset=20&limit=10".
		 */
		public String build() {
			
			String query = ""; 
			// Non-strict mode needs no reflection on clazz.
			if (!Config.getInstance().getStrictQueryFieldCheck()) {
				query = QueryScope.toQueryString(prefix, scope, params);
			} else {

				try {
	
	            // A null parameter-type array counts as empty, so this finds the no-argument
	            // method; invoke(null, null) then calls it statically with no arguments.
	            Method m = clazz.getMethod("getQueryScopes", null);
	            Map<String, QueryScope> scopes = (Map<String, QueryScope>) m.invoke(null, null);
	            
	            query = QueryField.processQueryFields(prefix, scope, scopes, params);
	        
		        } catch (SecurityException e) {
		            throw new SilentRemoteRequestException("Unable to read the query scopes of " + clazz.getName(), e);
		        } catch (NoSuchMethodException e) {
		            throw new SilentRemoteRequestException("Unable to read the query scopes of " + clazz.getName(), e);
		        } catch (IllegalArgumentException e) {
		            throw new SilentRemoteRequestException("Unable to read the query scopes of " + clazz.getName(), e);
		        } catch (IllegalAccessException e) {
		            throw new SilentRemoteRequestException("Unable to read the query scopes of " + clazz.getName(), e);
		        } catch (InvocationTargetException e) {
		            throw new SilentRemoteRequestException("Unable to read the query scopes of " + clazz.getName(), e);
		        }
			}
			
			// A lone value, e.g. offset 0 with limit null, appends nothing.
			if ((offset != null ) && (limit != null)) {
				query += "&offset=" + offset + "&limit=" + limit;
			} 

			return query;
		}
	}
}
