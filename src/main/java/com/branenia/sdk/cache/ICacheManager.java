package com.branenia.sdk.cache;

import com.branenia.sdk.APObject;

import java.util.List;
import java.util.Map;

/**
 * The CacheManager is responsible for saving and retrieving data from the local data
 * store and initializing the underlying datastore library.
 */
public interface ICacheManager {

	/**
	 * Initialize the orm provider and setup datastore
	 * @param storeType Type of data store the orm takes use of in this method.
	 */
	void setupOrm(DBStoreType storeType);

	/**
	 * Disable the orm provider.
	 */
	void disableOrm();
	
	/**
	 * @return The session object from the underlying DAO.
	 */
	IDAOSession getDAOSession();

	/**
	 * @return A cached request representing a response from an API call. 
	 */
	IAPCachedRequest createAPCachedRequest();
	/**
	 * @return A join between a cached record and a cached object.
	 */
	IAPObjectsAPCachedRequests createAPObjectsAPCachedRequests();
	/**
	 * Persists a cached request record obtained from createAPCachedRequest. The record holds the
	 * scope, parameter, type and cacheUpdatedAt set through IAPCachedRequest.
	 * saveInCacheWithRequest and fetchInCacheWithAPCachedRequestPredicate take such a record to
	 * tie objects to one API result. Set every field before saving, because IAPCachedRequest has
	 * no getters to read them back or check them. Its only read access is getRaw, which returns
	 * the underlying entity.
	 */
	public void saveAPCachedRequest(IAPCachedRequest cachedRequest);
	
	/**
	 * Update object in cache. <br>
	 * The object will be updated in any table which has the instance of the same class.
	 * So we can get the same object when we execute fetch operations on the cache.
	 * <br><br>
	 * @param clazz Type of an object which extends APObject.
	 * @param obj An instance of type T.
	 */
	public <T extends APObject> void updateInCache(Class<T> clazz, APObject obj);
	/**
	 * Save an object in cache.
	 * <br><br>
	 * @param clazz Type of an object which extends APObject.
	 * @param obj An instance of type T.
	 * @param scope The scope of this save.
	 */
	public <T extends APObject> void saveInCache(Class<T> clazz, APObject obj, String scope);
	
	/**
	 * Save an object in cache.
	 * <br><br>
	 * @param clazz Type of an object which extends APObject.
	 * @param obj An instance of type T.
	 * @param apCachedRequest Represents an APIResult, along with the scope, parameters
	 * and cacheUpdatedAt value of the result in its entirety.
	 */
	public <T extends APObject> void saveInCacheWithRequest(Class<T> clazz, APObject obj, IAPCachedRequest apCachedRequest);
	
	/**
	 * Fetch all objects with the given APCachedRequest.
	 * @param clazz Type of an object which extends APObject.
	 * @param predicate Represents an APIResult, along with the scope, parameters
	 * and cacheUpdatedAt value of the result in its entirety.
	 */
	public <T extends APObject> List<T> fetchInCacheWithAPCachedRequestPredicate(Class<T> clazz, IAPCachedRequest predicate);
	
	/**
	 * Fetch all objects with the given objectId.
	 * @param clazz Type of an object which extends APObject.
	 * @param predicate String representing the object Id.
	 * @return The list of objects that were fetched.
	 */
	public <T extends APObject> List<T> fetchInCacheWithObjectIdPredicate(Class<T> clazz, String predicate);
	
	/**
	 * Build a list of objects from the local cache.
	 * @param clazz Type of an object which extends APObject.
	 * @param api Represents the cached APIResult in simplest terms, a parameter string.
	 * @param params Parameters to match on the object.
	 * @return The list of objects that were fetched.
	 */
	public <T extends APObject> List<T> fetchInCacheWithParameterPredicate(Class<T> clazz, String api, Map<String, String> params);

	/**
	 * Fetch all the local cached map of objects by scope.
	 * The request should match to the APCachedRequest record's scope attribute.
	 * @param clazz Type of an object which extends APObject.
	 * @param scope The scope of this response. Useful if ommitting certain api or query parameters is desired.
	 * @param params Parameters to match on the object.
	 * @param offset The offset of where to match on the record.
	 * @param limit The limit of which objects from the offset results to match and return.
	 * @return The list of objects that were fetched.
	 */
	public <T extends APObject> List<T> fetchInCacheWithScopePredicate(Class<T> clazz, String scope, Map<String, String> params, Integer offset, Integer limit);

	/**
	 * Fetch all the local cached map of objects by scope for the latest cached result.
	 * @param clazz Type of an object which extends APObject.
	 * @param scope The scope of this response. Useful if ommitting certain api or query parameters is desired.
	 * @param params Parameters to match on the object.
	 * @param offset The offset of where to match on the record.
	 * @param limit The limit of which objects from the offset results to match and return.
	 * @return The list of objects that were fetched.
	 */
	public <T extends APObject> List<T> fetchInCacheWithLatestAPCachedRequestPredicate(Class<T> clazz, String scope, Map<String, String> params, Integer offset, Integer limit);
	
	/**
	 * Fetch all the local cached map of objects by parameter and scope. The map keys should match
	 * one of the map keys in each object under the APCachedRequest record's scope attribute.
	 * @param clazz Type of an object which extends APObject.
	 * @param predicates item to match on the object.
	 * @return The list of objects that were fetched.
	 */
	public <T extends APObject> List<T> fetchInCacheWithPredicates(Class<T> clazz, Map<String, String> predicates);

	/**
	 * Load all entities from cache for the specified class.
	 */
	public <T extends APObject> List<T> loadAllInCache(Class<T> clazz);
	
	/**
	 * Delete all objects with the argument classes objectId field
	 * @param clazz The class of objects to delete. This class should derive from the APObject class.
	 * @param objectId The identifier to match on each object before deleting.
	 */
	public <T extends APObject> void deleteAllInCacheWithObjectIdPredicate(Class<T> clazz, String objectId);
	
	/**
	 * Delete all objects cached under the given scope.
	 * @param clazz The class of the scoped object to delete. This class should derive from the APObject class.
	 * @param scope The scope in question.
	 */
	public <T extends APObject> void deleteAllInCacheWithScopePredicate(Class<T> clazz, String scope);
	
	/**
	 * Deletes all objects in cache. All tables.
	 */
	public void deleteAllInCache();
}
