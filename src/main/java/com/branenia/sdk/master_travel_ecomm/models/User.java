/*
 * A user holds an id, an email and a password, each bound to a JSON key, plus a roles map that
 * AuthManager reads through IAuthenticatable. Cache calls go to the manager APSDKSetup holds at
 * call time, and the scope map is built once for the class.
 */
package com.branenia.sdk.master_travel_ecomm.models;

import com.branenia.rails_droid.ObjectId;
import com.branenia.sdk.APObject;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.acl.IAuthenticatable;
import com.branenia.sdk.acl.Role;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.branenia.sdk.query.QueryScope;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * A user of the travel shop, the class AuthManager signs in with email and password. Its statics
 * hand this class to the cache manager, so cached results come back typed as User.
 */
public class User extends APObject implements IAuthenticatable {

	@SerializedName("id")
	@Expose
	private ObjectId id;

	@SerializedName("email")
	@Expose
	private String email;

	/**
	 * Has the same Gson annotations as email, so it is written and read under "password" just as
	 * email is under "email".
	 */
	@SerializedName("password")
	@Expose
	private String password;

	/**
	 * Set by the app; not part of the JSON.
	 */
	private Map<String, Role> roles;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Null until setRoles is called. AuthTest shows a signed-in user with null roles being judged
	 * under Role.AUTHENTICATED_WITHOUT_ROLE_DEFAULT.
	 */
	@Override
	public Map<String, Role> getRoles() {
		return roles;
	}

	/**
	 * AuthManager matches roles by each Role's own name, not by the map key. AuthTest grants
	 * delete to the key "mine" holding a Role named "admin".
	 */
	@Override
	public void setRoles(Map<String, Role> roles) {
		this.roles = roles;
	}

	/**
	 * The live map of this class's scopes, which QueryScopeBuilder reads in strict mode.
	 */
	public static Map<String, QueryScope> getQueryScopes() {
		return queryScopes;
	}

	public static List<User> fetchInCacheWithObjectIdPredicate(String objectId) {
		return APSDKSetup.getCacheManager().fetchInCacheWithObjectIdPredicate(User.class, objectId);
	}

	public static List<User> fetchInCacheWithParameterPredicate(String scope, Map<String, String> params) {
		return APSDKSetup.getCacheManager().fetchInCacheWithParameterPredicate(User.class, scope, params);
	}

	@Override
	public void saveInCache(String scope) {
		APSDKSetup.getCacheManager().saveInCache(User.class, this, scope);
	}

	@Override
	public void saveInCacheWithRequest(IAPCachedRequest request) {
		APSDKSetup.getCacheManager().saveInCacheWithRequest(User.class, this, request);
	}
}
