/*
 * A client-side model whose three Gson-mapped fields (id, creation date and name) are read and
 * written through plain accessors, with the id routed through the inherited getObjectId and
 * setObjectId pair. Its static methods add no logic of their own: each forwards to an APObject
 * remote helper or to the cache manager from APSDKSetup, passing Examaobjectmodel.class so results
 * come back typed as this model. A class-wide map of four named query scopes is filled once when
 * the class loads and can be replaced later through setQueryScopes. Equality and hashing both use
 * the same three fields.
 */
package com.branenia.sdk.examplea.models;

import com.branenia.rails_droid.IAPFutureCallback;
import com.branenia.rails_droid.ObjectId;
import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.sdk.APObject;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.branenia.sdk.query.QueryScope;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Examaobjectmodel extends APObject {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(Examaobjectmodel.class);
	private static final String TAG = "Examaobjectmodel";
	
	/**
	 * Leaves every field null; copy starts from this and then sets only the fields that are
	 * non-null on the source.
	 */
	public Examaobjectmodel() {
		
		
	}
	
	/**
	 * Read and written only through getObjectId and setObjectId, which getId, setId and
	 * setIdAsString all route through, so overriding those two methods changes every id accessor.
	 */
	@SerializedName("id")
	@Expose
	private ObjectId id;
	
	/**
	 * Serialized under the key creation_date, while the Java field is camel case.
	 */
	@SerializedName("creation_date")
	@Expose
	private Date creationDate;
	
	@SerializedName("name")
	@Expose
	private String name;
	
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
	 * Wraps the string in a new ObjectId; how an unreadable string is handled is left to the
	 * ObjectId constructor.
	 */
	public void setIdAsString(String id) {
		setObjectId(new ObjectId(id));
	}
	
	
	public Date getCreationDate() {
		return creationDate;
	}
	
	
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	
	public String getName() {
		return name;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	/**
	 * Builds a new model field by field: each non-null field of orig gets a new instance on the
	 * copy and each null field stays null. The Date is rebuilt from its milliseconds, so a later
	 * setTime on orig's date does not reach the copy. A null orig throws NullPointerException at
	 * the first getId call.
	 */
	public static final Examaobjectmodel copy(Examaobjectmodel orig) {
		Examaobjectmodel newObject = new Examaobjectmodel();
		
		if (orig.getId() != null) {
			newObject.setId(new ObjectId(orig.getId()));
		}
		
		if (	orig.getCreationDate() != null) {
			newObject.setCreationDate(new Date(orig.getCreationDate().getTime()));
		}
		
		if (	orig.getName() != null) {
			newObject.setName(new String(orig.getName()));
		}
		
		return newObject;
	}
	
	/**
	 * String names for the scopes; each matches a key put into queryScopes below, so Scopes.COUNT
	 * looks up the count scope.
	 */
	public static class Scopes {
		
		public static final String ALL = "all";
		
		
		public static final String EXACT_MATCH = "exact_match";
		
		
		public static final String COUNT = "count";
		
		
		public static final String COUNT_EXACT_MATCH = "count_exact_match";
	}
	
	/**
	 * Static, so one map is shared by every instance and is replaced for all of them when
	 * setQueryScopes runs.
	 */
	private static Map<String, QueryScope> queryScopes = new HashMap<String, QueryScope>();
	static {
		// Each scope is named before it is put, because its map key is read back from getName();
		// putting first would store it under null.
		QueryScope queryScopeall = new QueryScope();
				
		queryScopeall.setName("all");
		
		queryScopes.put(queryScopeall.getName(), queryScopeall);
		
		QueryScope queryScopeexact_match = new QueryScope();
				
		queryScopeexact_match.setName("exact_match");
		
		queryScopes.put(queryScopeexact_match.getName(), queryScopeexact_match);
		
		QueryScope queryScopecount = new QueryScope();
				
		queryScopecount.setName("count");
		
		queryScopes.put(queryScopecount.getName(), queryScopecount);
		
		QueryScope queryScopecount_exact_match = new QueryScope();
				
		queryScopecount_exact_match.setName("count_exact_match");
		
		queryScopes.put(queryScopecount_exact_match.getName(), queryScopecount_exact_match);
		
	}
	
	/**
	 * Though called on an instance, it swaps the class-wide map, so later getQueryScopes calls see
	 * the new map.
	 */
	public void setQueryScopes(Map<String, QueryScope> queryScopes) {
		Examaobjectmodel.queryScopes = queryScopes;
	}
	
	public static Map<String, QueryScope> getQueryScopes() {
		return Examaobjectmodel.queryScopes;
	}
	
    /**
     * Delegates to the inherited fetch with the class token so the server reply is mapped to this
     * model; a failed request surfaces as RemoteRequestException.
     */
    public static Examaobjectmodel fetch(String objectId) throws RemoteRequestException {
    	return fetch(objectId, Examaobjectmodel.class);
    }  	
    
    /**
     * The result is also handed to futureCallback; what the returned value holds before the
     * request finishes is decided by APObject.
     */
    public static Examaobjectmodel fetchInBackground(String objectId, IAPFutureCallback<Examaobjectmodel> futureCallback) {
    	return fetchInBackground(objectId, Examaobjectmodel.class, futureCallback);
    }
    
    
    /**
     * The overloads without paging pass null for whichever of params, offset and limit they lack,
     * and all end in APObject.query.
     */
    public static List<Examaobjectmodel> query(String scope) throws RemoteRequestException {
		return query(scope, null, null, null);
    }
    
    public static List<Examaobjectmodel> query(String scope, Map<String, String> params, Integer offset, Integer limit) throws RemoteRequestException {
    	return APObject.query(scope, params, offset, limit, Examaobjectmodel.class);
    }
    
    public static List<Examaobjectmodel> query(String scope, Map<String, String> params) throws RemoteRequestException {
		return query(scope, params, null, null);
    }
    
    /**
     * Goes straight to APObject with null offset and limit instead of through the five-argument
     * overload below.
     */
    public static List<Examaobjectmodel> queryInBackground(String scope, Map<String, String> params, IAPFutureCallback<List<Examaobjectmodel>> futureCallback) {
    	return APObject.queryInBackground(scope, params, null, null, Examaobjectmodel.class, futureCallback);
    }
    
    /**
     * The three nulls resolve to the five-argument overload, leaving params, offset and limit all
     * null.
     */
    public static List<Examaobjectmodel> queryInBackground(String scope, IAPFutureCallback<List<Examaobjectmodel>> futureCallback) {
    	return queryInBackground(scope, null, null, null, futureCallback);
    }    
    
        
    public static List<Examaobjectmodel> queryInBackground(String scope, Integer offset, Integer limit, IAPFutureCallback<List<Examaobjectmodel>> futureCallback) {
    	return queryInBackground(scope, null, offset, limit, futureCallback);
    } 
    
    public static List<Examaobjectmodel> queryInBackground(String scope, Map<String, String> params, Integer offset, Integer limit, IAPFutureCallback<List<Examaobjectmodel>> futureCallback) {
    	return APObject.queryInBackground(scope, params, offset, limit, Examaobjectmodel.class, futureCallback);
    }  
        
        
    /**
     * Returns the server's answer as a raw String rather than a list of parsed models.
     */
    public static String aggregateQuery(String scope, Map<String, String> params) throws RemoteRequestException {
		return APObject.aggregateQuery(scope, params, Examaobjectmodel.class);
	}
	
	public static void aggregateQueryInBackground(String scope, Map<String, String > params, IAPFutureCallback<String> futureCallback) {
		APObject.aggregateQueryInBackground(scope, params, Examaobjectmodel.class, futureCallback);
	}

	/**
	 * Passes no class token, unlike the other cache helpers, so which entries are removed is
	 * decided by APObject.deleteAllInCache.
	 */
	public static void deleteAllInCache() {
		APObject.deleteAllInCache();
	}
	
	public static List<Examaobjectmodel> loadAllInCache() {
		return APSDKSetup.getCacheManager().loadAllInCache(Examaobjectmodel.class);
	}
	
	public static List<Examaobjectmodel> loadInCache(Integer offset, Integer limit) {
		return null;
	}
	
	public void updateInCache() {
		APSDKSetup.getCacheManager().updateInCache(Examaobjectmodel.class, this);
	}
	/**
	 * A null scope is handed on to saveInCache(String).
	 */
	public void saveInCache() {
		saveInCache(null);
	}		
	
	
	@Override
	public void saveInCache(String scope) {
		// Stores this object under the given scope, which is null when reached from saveInCache().
		APSDKSetup.getCacheManager().saveInCache(Examaobjectmodel.class, this, scope);
	}
	
	@Override
	public void saveInCacheWithRequest(IAPCachedRequest request) {		
		APSDKSetup.getCacheManager().saveInCacheWithRequest(Examaobjectmodel.class, this, request);
	}
	
	/**
	 * Removal is keyed on the stringified object id; with no id nothing is deleted and only an
	 * info line is logged.
	 */
	public void deleteInCache() {
		if (getObjectId() != null) {
			deleteAllInCacheWithObjectIdPredicate(getObjectId().stringify());
		} else {
			log.info("Cannot delete in local cache since the objectId is not set");
		}
		
	}
	public static List<Examaobjectmodel> fetchInCacheWithObjectIdPredicate(String objectId) {
		return APSDKSetup.getCacheManager().fetchInCacheWithObjectIdPredicate(Examaobjectmodel.class, objectId);
	}
	
	public static List<Examaobjectmodel> fetchInCacheWithParameterPredicate(String scope, Map<String, String> params) {
		return APSDKSetup.getCacheManager().fetchInCacheWithParameterPredicate(Examaobjectmodel.class, scope, params);
	}		    		    
	
	/**
	 * The shorter scope overloads fill the missing params, offset and limit with null and all end
	 * in the four-argument form.
	 */
	public static List<Examaobjectmodel> fetchInCacheWithScopePredicate(String scope, Integer offset, Integer limit) {
		return fetchInCacheWithScopePredicate(scope, null, offset, limit);
	}
	
	public static List<Examaobjectmodel> fetchInCacheWithScopePredicate(String scope) {
		return fetchInCacheWithScopePredicate(scope, null, null);
	}
	
	public static List<Examaobjectmodel> fetchInCacheWithScopePredicate(String scope, Map<String, String> params) {
		return fetchInCacheWithScopePredicate(scope, params, null, null);
	}
	
	public static List<Examaobjectmodel> fetchInCacheWithScopePredicate(String scope, Map<String, String> params, Integer offset,
			Integer limit) {
		
		return APSDKSetup.getCacheManager().fetchInCacheWithScopePredicate(Examaobjectmodel.class, scope, params, offset, limit);
	}
	
	public static List<Examaobjectmodel> fetchInCacheWithAPCachedRequestPredicate(IAPCachedRequest request) {
		return APSDKSetup.getCacheManager().fetchInCacheWithAPCachedRequestPredicate(Examaobjectmodel.class, request);
	}
	
	public static List<Examaobjectmodel> fetchInCacheWithLatestAPCachedRequestPredicate(String scope, Map<String, String> params, Integer offset,
			Integer limit) {
		
		return APSDKSetup.getCacheManager().fetchInCacheWithLatestAPCachedRequestPredicate(Examaobjectmodel.class, scope, params, offset, limit);
	}
	
	public static List<Examaobjectmodel> fetchInCacheWithPredicates(Map<String, String> predicates) {
		return APSDKSetup.getCacheManager().fetchInCacheWithPredicates(Examaobjectmodel.class, predicates);
	}	    	
	
	
	public static void deleteAllInCacheWithObjectIdPredicate(String objectId) {
	    		
    		APSDKSetup.getCacheManager().deleteAllInCacheWithObjectIdPredicate(Examaobjectmodel.class, objectId);
	}
	public static void deleteAllInCacheWithScopePredicate(String scope) {		
		APSDKSetup.getCacheManager().deleteAllInCacheWithScopePredicate(Examaobjectmodel.class, scope);	
	}
	
	
	
	/**
	 * HashCodeBuilder needs odd seeds, which 17 and 37 are; it hashes the same three fields that
	 * equals compares, so models that compare equal hash alike.
	 */
	@Override
    public int hashCode() {
    	return new HashCodeBuilder(17, 37)
    		.append(creationDate)    		
    		.append(name)    		
    		.append(getObjectId())
    		.toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
       if (obj == this) {
          return true;
       }
       
       // An exact class match is required, so null or any other type is unequal.
       if ((obj == null) || (obj.getClass() != this.getClass())) {
           return false;
       }
       
       Examaobjectmodel other = (Examaobjectmodel)obj;
       
       // EqualsBuilder treats two null fields as equal, so two fresh models with nothing set
       // compare equal.
       return new EqualsBuilder()
          .append(this.creationDate, other.creationDate)          
          .append(this.name, other.name)          
          .append(this.getObjectId(), other.getObjectId())
          .isEquals();
    }
}
