/*
 * Holds process-wide SDK settings in static state. The setup methods write the service and
 * authentication URLs and the credential field names into the Config singleton. A separately
 * supplied cache manager and store type drive ORM setup. Callers must call setCacheManager before
 * setupOrm or disableOrm, and setDBStoreType before setupOrm for the chosen type to be used.
 */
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
 * APSDKSetup stores the configuration settings required for your application to
 * communicate with your generated web services and authentication layer.
 *
 */
public final class APSDKSetup implements IAPSDKSetup {
  public static boolean DEBUG_MODE = false;
  public static boolean TEST_MODE = false;
  /**
   * Defaults to SQLITE3 and is read when setupOrm runs, so set it beforehand.
   */
  private static DBStoreType dbStoreType = DBStoreType.SQLITE3;

  public static ICacheManager cacheManager;

  public static void setup(Context context, String appUrl, String authUrl, String deauthUrl,
                           Class<? extends APObject> authenticatableObjectClass, String authUsernameField,
                           String authPasswordField) {
    // Config values are written first; then the JVM-wide default CookieHandler is replaced, with
    // ACCEPT_ALL keeping cookies from any host, and a repeated call installs a new handler over
    // the previous one.
    setup(appUrl, authUrl, deauthUrl, authenticatableObjectClass, authUsernameField,
          authPasswordField);

    CookieHandler
        .setDefault(new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL));
  }

  /**
   * Unlike the Context overload, this installs no cookie handler, leaving any existing default in
   * place.
   */
  public static void setup(String appUrl, String authUrl, String deauthUrl,
                           Class<? extends APObject> authenticatableObjectClass, String authUsernameField,
                           String authPasswordField) {
    Config.getInstance().setAppUrl(appUrl);
    Config.getInstance().setAuthenticatableObjectClazz(authenticatableObjectClass);
    Config.getInstance().setAuthUrl(authUrl);
    Config.getInstance().setDeauthUrl(deauthUrl);
    Config.getInstance().setAuthUsernameField(authUsernameField);
    Config.getInstance().setAuthPasswordField(authPasswordField);
  }

  public static void setBaseUrl(String baseUrl) {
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

  public static void setDBStoreType(DBStoreType dbStoreType) {
    APSDKSetup.dbStoreType = dbStoreType;
  }
  
  public static DBStoreType getDBStoreType() {
    return APSDKSetup.dbStoreType;
  }

  public static void setupOrm(Context context) {
    // Throws IllegalStateException when setCacheManager has not been called yet.
    if(cacheManager == null) {
      throw new IllegalStateException("The cache manager must be set first.");
    } else {
      cacheManager.setupOrm(dbStoreType);
    }
  }

  public static void disableOrm() {
    if(cacheManager == null) {
      throw new IllegalStateException("The cache manager must be set first.");
    } else {
      cacheManager.disableOrm();
    }
  }

}
