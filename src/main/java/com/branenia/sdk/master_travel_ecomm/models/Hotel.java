/*
 * A hotel is known only by its id, held under the JSON key "id"; an OrderDetail names one through
 * the string form of that id. Each cache operation fetches the manager from APSDKSetup when it
 * runs and passes it Hotel.class with this object, the scope or the query values. getId and setId
 * wrap the objectId accessors, so one field backs both.
 */
package com.branenia.sdk.master_travel_ecomm.models;

import com.branenia.rails_droid.ObjectId;
import com.branenia.sdk.APObject;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.branenia.sdk.query.QueryScope;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * A hotel of the travel shop, known by its id alone. Its statics hand this class to the cache
 * manager, so cached results come back typed as Hotel.
 */
public class Hotel extends APObject {

	@SerializedName("id")
	@Expose
	private ObjectId id;

	/**
	 * Built once for the class. getQueryScopes returns this very map, so anything added to it is
	 * visible to every later reader.
	 */
	private static Map<String, QueryScope> queryScopes = StandardScopes.create();

	@Override
	public ObjectId getObjectId() {
		return id;
	}

	@Override
	public void setObjectId(ObjectId id) {
		this.id = id;
	}

	public ObjectId getId() {
		return getObjectId();
	}

	public void setId(ObjectId id) {
		setObjectId(id);
	}

	/**
	 * The live map of this class's scopes, which QueryScopeBuilder reads in strict mode.
	 */
	public static Map<String, QueryScope> getQueryScopes() {
		return queryScopes;
	}

	public static List<Hotel> fetchInCacheWithObjectIdPredicate(String objectId) {
		return APSDKSetup.getCacheManager().fetchInCacheWithObjectIdPredicate(Hotel.class, objectId);
	}

	public static List<Hotel> fetchInCacheWithParameterPredicate(String scope, Map<String, String> params) {
		return APSDKSetup.getCacheManager().fetchInCacheWithParameterPredicate(Hotel.class, scope, params);
	}

	@Override
	public void saveInCache(String scope) {
		APSDKSetup.getCacheManager().saveInCache(Hotel.class, this, scope);
	}

	@Override
	public void saveInCacheWithRequest(IAPCachedRequest request) {
		APSDKSetup.getCacheManager().saveInCacheWithRequest(Hotel.class, this, request);
	}
}
