package com.branenia.sdk;

import android.content.Context;

import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.sdk.cache.DBStoreType;
import com.branenia.sdk.cache.ICacheManager;
import com.branenia.sdk.config.Config;
import com.branenia.sdk.http.PersistentCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Static entry point for configuring the SDK; it has no instance state.
 */
public final class APSDKSetup implements IAPSDKSetup {
	
	/**
	 * Read only by setupOrm, so change it before that call.
	 */
	private static DBStoreType dbStoreType = DBStoreType.SQLITE3;
	/**
	 * Separate from the cache manager that APObject uses.
	 */
	public static ICacheManager cacheManager;
	
	/**
	 * Also installs a process-wide default CookieHandler that persists cookies through the context
	 * and accepts all of them, replacing any earlier default.
	 */
	public static void setup(Context context, String appUrl, String authUrl, String deauthUrl, 
            Class<? extends APObject> authenticatableObjectClass, String authUsernameField, String authPasswordField) {
		
		setup(appUrl, authUrl, deauthUrl, authenticatableObjectClass, authUsernameField, authPasswordField);

		CookieManager cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);
	}
	
	public static void setup(String appUrl, String authUrl, String deauthUrl, 
			Class<? extends APObject> authenticatableObjectClass, String authUsernameField, String authPasswordField) {
		Config.getInstance().setAppUrl(appUrl);
	    Config.getInstance().setAuthenticatableObjectClazz(authenticatableObjectClass);
	    Config.getInstance().setAuthUrl(authUrl);
	    Config.getInstance().setDeauthUrl(deauthUrl);
	    Config.getInstance().setAuthUsernameField(authUsernameField);
	    Config.getInstance().setAuthPasswordField(authPasswordField);      
	}
	
	public static void setBaseUrl (String baseUrl) {
		Config.getInstance().setBaseUrl(baseUrl);
	}
	
	public static ICacheManager getCacheManager() {
		return cacheManager;
	}
	
	public static void setCacheManager(ICacheManager _cacheManager) {
		APSDKSetup.cacheManager = _cacheManager;
	}
	
	public static void shutdownServices() {
		RemoteRailsConfig.getInstance().shutdownServices();
	}

	public static void setDBStoreType(DBStoreType type) {
		dbStoreType = type;
	}
	
	public static DBStoreType getDBStoreType() {
		return dbStoreType;
	}
	
	/**
	 * Requires setCacheManager first, otherwise it throws IllegalStateException.
	 */
	public static void setupOrm(Context context) {
		if (cacheManager == null) {
			throw new IllegalStateException("The cache manager must be set first.");
		}
		
		cacheManager.setupOrm(dbStoreType);
	}
	
	/**
	 * Same precondition as setupOrm.
	 */
	public static void disableOrm() {
		if (cacheManager == null) {
			throw new IllegalStateException("The cache manager must be set first.");
		}		
		cacheManager.disableOrm();
	}
	
}
