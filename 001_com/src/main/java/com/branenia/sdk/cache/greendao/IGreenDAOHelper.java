package com.branenia.sdk.cache.greendao;

import com.branenia.branenia_inc.examplea.dao.APObject;
import com.branenia.sdk.cache.IAPCachedRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents the basic CRUD operations required by GreenDAO.
 */
interface IGreenDAOHelper {

	/**
	 * Converts an SDK APObject into the DAO APObject. This interface uses both classes, so check
	 * the package of each parameter.
	 */
	public APObject createObject(com.branenia.sdk.APObject obj);

	public List<? extends APObject> getObjectsByObjectId(com.branenia.sdk.APObject obj);

	public void updateObject(com.branenia.sdk.APObject obj);
	
	public Long insertObject(APObject obj);
	
	public void updateEachObject(APObject obj, IAPCachedRequest apCachedRequest, List<? extends APObject> newObjects);
	
	public void deleteAllInCacheWithObjectIdPredicate(String objectId);
	
	public void deleteAllInCacheWithScopePredicate(String scope);
	
	public  <T extends com.branenia.sdk.APObject> List<T> fetchInCacheWithPredicates(Map<String, String> predicates);
	
	public  <T extends com.branenia.sdk.APObject> List<T> fetchInCacheWithScopePredicate(String scope, Map<String, String> params,	Integer offset, Integer limit);
	
	public  <T extends com.branenia.sdk.APObject> List<T> fetchInCacheWithAPCachedRequestPredicate(IAPCachedRequest predicate);
	
	/**
	 * Takes Long ids, unlike the String objectId taken by the ObjectId predicate methods.
	 */
	public <T extends com.branenia.sdk.APObject> List<T> fetchInCacheWithIds(java.util.Set<Long> objectIds);
	
	public  <T extends com.branenia.sdk.APObject> List<T> fetchInCacheWithObjectIdPredicate(String predicate);
	
	public <T extends com.branenia.sdk.APObject> List<T> loadAllInCache();
}
