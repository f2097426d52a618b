package com.branenia.sdk.cache;

import com.branenia.sdk.IAPObject;

import java.util.List;
import java.util.Map;

/**
 * Contract for the local object cache. setupOrm chooses the store behind it and disableOrm turns
 * it off. The other methods save, fetch and delete cached objects of one model class by object id,
 * scope, query parameters or a cached request.
 */
public interface ICacheManager {
	void setupOrm(DBStoreType dbStoreType);
	void disableOrm();
	
	IDAOSession getDAOSession();
	
	IAPCachedRequest createAPCachedRequest();
	IAPObjectsAPCachedRequests createAPObjectsAPCachedRequests();
	void saveAPCachedRequest(IAPCachedRequest apcachedRequest);
	
	<T extends IAPObject> void updateInCache(Class<T> clazz, IAPObject remoteObject);
	<T extends IAPObject> void saveInCache(Class<T> clazz, IAPObject remoteObject, String scope);
	<T extends IAPObject> void saveInCacheWithRequest(Class<T> clazz, IAPObject remoteObject, IAPCachedRequest apcachedRequest);
	<T extends IAPObject> List<T> fetchInCacheWithAPCachedRequestPredicate(Class<T> clazz, IAPCachedRequest apcachedRequest);
	<T extends IAPObject> List<T> fetchInCacheWithObjectIdPredicate(Class<T> clazz, String objectId);
	<T extends IAPObject> List<T> fetchInCacheWithParameterPredicate(Class<T> clazz, String objectId, Map<String, String> parameters);
	<T extends IAPObject> List<T> fetchInCacheWithScopePredicate(Class<T> clazz, String scope, Map<String, String> parameters, Integer limit, Integer offset);
	<T extends IAPObject> List<T> fetchInCacheWithLatestAPCachedRequestPredicate(Class<T> clazz, String objectId, Map<String, String> parameters, Integer limit, Integer offset);
	<T extends IAPObject> List<T> fetchInCacheWithPredicates(Class<T> clazz, Map<String, String> parameters);
	<T extends IAPObject> List<T> loadAllInCache(Class<T> clazz);
	<T extends IAPObject> void deleteAllInCacheWithObjectIdPredicate(Class<T> clazz, String objectId);
	<T extends IAPObject> void deleteAllInCacheWithScopePredicate(Class<T> clazz, String scope);
	/**
	 * Takes no class, so unlike the per-class deletes above it is not limited to one model type.
	 */
	void deleteAllInCache();


}
