/*
 * Declares the per-model cache operations handed out by GreenDAOHelper.getInstance: turning a
 * remote object into a stored APObject, inserting and updating rows, deleting by object id or
 * scope, and reading rows back as remote objects by predicates, by scope with limit and offset, by
 * cached request, by keys, or all at once.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.branenia_inc.master_travel_ecomm.dao.APObject;
import com.branenia.sdk.IAPObject;
import com.branenia.sdk.cache.IAPCachedRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;

interface IGreenDAOHelper {
	APObject createObject(IAPObject remoteObject);
	List<? extends APObject> getObjectsByObjectId(IAPObject remoteObject);
	void updateObject(IAPObject remoteObject);
	/**
	 * Returns a Long, the same type as the keys that fetchInCacheWithIds accepts.
	 */
	Long insertObject(APObject apObject);
	void updateEachObject(APObject apObject, IAPCachedRequest apcachedRequest, List<? extends APObject> apObjects);
	void deleteAllInCacheWithObjectIdPredicate(String objectId);
	void deleteAllInCacheWithScopePredicate(String scope);
	<T extends IAPObject> List<T> fetchInCacheWithPredicates(Map<String, String> predicates);
	<T extends IAPObject> List<T> fetchInCacheWithScopePredicate(String scope, Map<String, String> parameters, Integer limit, Integer offset);
	<T extends IAPObject> List<T> fetchInCacheWithAPCachedRequestPredicate(IAPCachedRequest apcachedRequest);
	<T extends IAPObject> List<T> fetchInCacheWithIds(Set<Long> keys);
	<T extends IAPObject> List<T> fetchInCacheWithObjectIdPredicate(String objectId);
	<T extends IAPObject> List<T> loadAllInCache();
}
