/*
 * Configures the SDK at startup. setup(Context) first prepares the local cache database, then
 * points the SDK at its API, login and sign-out endpoints with User as the login model. It then
 * registers, for each travel and order model class, the two names the default router adapter uses
 * for it. The other static methods forward to SDK singletons: Config for base URL and debug flag,
 * RemoteRailsConfig for shutdown, and APSDKSetup for store type and the ORM. State lives in those
 * singletons, so every call here affects the whole process.
 */
package com.branenia;

import android.content.Context;

import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.sdk.APObject;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.cache.DBStoreType;
import com.branenia.sdk.cache.greendao.CacheManager;
import com.branenia.sdk.http.HttpAdapter;
import com.branenia.sdk.master_travel_ecomm.models.AirportCode;
import com.branenia.sdk.master_travel_ecomm.models.City;
import com.branenia.sdk.master_travel_ecomm.models.Flight;
import com.branenia.sdk.master_travel_ecomm.models.Hotel;
import com.branenia.sdk.master_travel_ecomm.models.OrderDetail;
import com.branenia.sdk.master_travel_ecomm.models.OrderHeader;
import com.branenia.sdk.master_travel_ecomm.models.User;

public final class APSetup {

    public static void setup(Context context) {
        // The cache manager is wired in before the endpoints and model mappings are set.
        setupOrm(context);
        // All three URLs target a server on localhost port 3000, and User is passed with the field
        // names "email" and "password".
        APSDKSetup.setup("http://localhost:3000/api/v5", "http://localhost:3000/auth/password/callback", "http://localhost:3000/auth/signout", User.class,"email", "password");
        String baseHttpAdapterJson = "";
        String scopedHttpAdapterJson = "";
        HttpAdapter.HttpAdapterBuilder defaultHttpDevBuilder = null;
        // Each registration fetches the RemoteRailsConfig singleton's default router adapter again
        // and gives it two names for one model class.
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(AirportCode.class, "airport_codes", "airport_codes");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(City.class, "cities", "cities");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(Flight.class, "flights", "flights");
        // Hotel is the only model whose two names differ: "Hotel" and "hotels" are passed as
        // written.
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(Hotel.class, "Hotel", "hotels");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(OrderDetail.class, "order_details", "order_details");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(OrderHeader.class, "order_headers", "order_headers");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(User.class, "users", "users");
    }

    /**
     * Same endpoints and mappings as setup(Context) but without setupOrm, so this variant sets up
     * no cache database.
     */
    @Deprecated
    public static void setup() {
        APSDKSetup.setup("http://localhost:3000/api/v5", "http://localhost:3000/auth/password/callback", "http://localhost:3000/auth/signout", User.class, "email", "password");

        String baseHttpAdapterJson = "";
        String scopedHttpAdapterJson = "";
        HttpAdapter.HttpAdapterBuilder defaultHttpDevBuilder = null;
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(AirportCode.class, "airport_codes", "airport_codes");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(City.class, "cities", "cities");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(Flight.class, "flights", "flights");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(Hotel.class, "Hotel", "hotels");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(OrderDetail.class, "order_details", "order_details");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(OrderHeader.class, "order_headers", "order_headers");
        RemoteRailsConfig.getInstance().getDefaultRouterAdapter().registerObjectNameMappings(User.class, "users", "users");
    }

    /**
     * Writes to the shared Config singleton, so the new base URL applies to everything that reads
     * Config afterwards.
     */
    public static void setBaseUrl(String baseUrl) {
        com.branenia.sdk.config.Config.getInstance().setBaseUrl(baseUrl);
    }
    /**
     * Turns debug mode on.
     */
    public static void enableDebugMode() {
        // DEBUG_MODE is a static field, so the flag is process-wide rather than tied to one setup
        // call.
        com.branenia.sdk.config.Config.DEBUG_MODE = true;
    }

    /**
     * Turns debug mode off.
     */
    public static void disableDebugMode() {
        com.branenia.sdk.config.Config.DEBUG_MODE = false;
    }

    public static void shutdownServices() {
        RemoteRailsConfig.getInstance().shutdownServices();
    }

    /**
     * Defines the db store type.
     * @see com.branenia.sdk.cache.DBStoreType
     */
    public static void setDBStoreType(DBStoreType dbStoreType) { APSDKSetup.setDBStoreType(dbStoreType); }
    /**
     * Returns the db store type.
     * @see APSetup#setDBStoreType(com.branenia.sdk.cache.DBStoreType)
     * @return DBStoreType
     */
    public static DBStoreType getDBStoreType() { return APSDKSetup.getDBStoreType(); }

    /**
     * Gets the CacheManager singleton, names its database, gives it the Android context, and hands
     * that one instance to both APSDKSetup and APObject before APSDKSetup.setupOrm runs.
     */
    public static void setupOrm(Context context) {
        CacheManager cacheManager = CacheManager.getInstance();
        // The name and context are set on the manager before setupOrm receives it.
        cacheManager.setDatabaseName("master_travel_ecomm_db");
        cacheManager.setAndroidContext(context);
        APSDKSetup.setCacheManager(cacheManager);
        // APSDKSetup and APObject are given the same manager instance, so both use one database.
        APObject.setCacheManager(cacheManager);
        APSDKSetup.setupOrm(context);
    }

    public static void disableOrm() {
        APSDKSetup.disableOrm();
    }
}
