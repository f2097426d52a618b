/*
 * Holds process-wide settings for calls to a remote REST server: base url, response suffix, cookie
 * manager, path flags, per-class router adapters and the Gson instances used to write and read
 * JSON. getInstance creates the single object on first use and builds both Gson instances from the
 * default builders. setUrl and updateScope both pass the new url to the default router adapter so
 * the two stay in step. shutdownServices stops the service returned by RemoteRequest.getService().
 */
package com.branenia.rails_droid;

import com.branenia.rails_droid.http.BaseRestRouterAdapter;
import com.branenia.rails_droid.http.RouterAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RemoteRailsConfig {
	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static RemoteRailsConfig config;
	private String url;
	private String suffix = "json";
	private CustomCookieManager customCookieManager;
	/**
	 * Flags read by other code through their getters; nothing in this class acts on them.
	 */
	private Boolean underscorePath = true;
	private Boolean inlineMode = false;
	private Gson gsonSerializer;
	private Gson gsonDeserializer;
	/**
	 * Follows url: every change of url is passed on to its base path, host and port.
	 */
	private final BaseRestRouterAdapter defaultRouterAdapter = new BaseRestRouterAdapter();
	private final Map<Class<?>, RouterAdapter> routerAdapters = new HashMap<Class<?>, RouterAdapter>();
	public static boolean DEBUG = false;

	private RemoteRailsConfig() {

	}

	/**
	 * Gson instances are created only when the singleton is created, so getGsonSerializer and
	 * getGsonDeserializer are non-null from the first call on unless replaced.
	 */
	public static RemoteRailsConfig getInstance() {
		if (config == null) {
			config = new RemoteRailsConfig();
			config.createGsonSerializer();
			config.createGsonDeserializer();
		}
		return config;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		defaultRouterAdapter.setBaseUrl(url);
	}

	public URI getURI() {
		URI uri = null;
		try {
			uri = new URI(this.getUrl());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return uri != null ? uri.normalize() : null;
	}

	/**
	 * An unparsable url or scope throws IllegalArgumentException and leaves the url unchanged.
	 */
	public void updateScope(String scope) {
		try {
			URI uri = new URI(this.getUrl());
			// Keeps only scheme, host and port, so any path, query or fragment in the current url
			// is discarded before the scope is added.
			String partialUrl = uri.getScheme() + "://" + uri.getHost()
					+ (uri.getPort() >= 0 ? ":" + uri.getPort() : "");
			if (scope.length() > 0 && !scope.equals("/")) {
				if (!scope.substring(0, 1).equals("/")) {
					scope = "/" + scope;
				}
				partialUrl += scope;
			}
			uri = new URI(partialUrl);
			// Going through URL also rejects a scheme that has no URL protocol handler, which ends
			// as an IllegalArgumentException.
			this.url = uri.toURL().toString();
			defaultRouterAdapter.setBaseUrl(this.url);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Scheme, host and port of the url, e.g. "http://localhost:3000"; "" while no url is set.
	 */
	public String getUrlWithoutPath() {
		// url is checked first because new URI(null) throws NullPointerException, which getURI
		// does not catch.
		URI uri = url == null ? null : getURI();
		if (uri == null) {
			return "";
		}
		// getPort is -1 when the url names no port, so the colon and port are left out.
		return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() >= 0 ? ":" + uri.getPort() : "");
	}

	public BaseRestRouterAdapter getDefaultRouterAdapter() {
		return defaultRouterAdapter;
	}

	/**
	 * Requests for clazz are built and pre-processed by this adapter instead of the default one.
	 */
	public void registerRouterAdapter(Class<?> clazz, RouterAdapter routerAdapter) {
		routerAdapters.put(clazz, routerAdapter);
	}

	/**
	 * The adapter registered for exactly this class, or null.
	 */
	public static RouterAdapter getRouterAdapterByClass(Class<?> clazz) {
		return getInstance().routerAdapters.get(clazz);
	}

	public static RouterAdapter getRouterAdapterByClassOrUseDefaultAdapter(Class<?> clazz) {
		RouterAdapter routerAdapter = getRouterAdapterByClass(clazz);
		// Lookup is by exact class; a subclass of a registered class falls back to the default
		// adapter.
		return routerAdapter != null ? routerAdapter : getInstance().getDefaultRouterAdapter();
	}

	public String getHost() {
		URI uri = this.getURI();
		if (uri != null)
			return uri.getHost();
		return null;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public CustomCookieManager getCustomCookieManager() {
		return customCookieManager;
	}

	public void setCustomCookieManager(CustomCookieManager customCookieManager) {
		this.customCookieManager = customCookieManager;
	}

	public Boolean getUnderscorePath() {
		return underscorePath;
	}

	public void setUnderscorePath(Boolean underscorePath) {
		this.underscorePath = underscorePath;
	}

	public Boolean getInlineMode() {
		return inlineMode;
	}

	public void setInlineMode(Boolean inlineMode) {
		this.inlineMode = inlineMode;
	}

	public void shutdownServices() {
		// Can block up to two 60-second waits, 120 seconds in all, before giving up and printing
		// to stderr.
		RemoteRequest.getService().shutdown(); // Disable new tasks from being submitted
		try {
			// Wait a while for existing tasks to terminate
			if (!RemoteRequest.getService().awaitTermination(60, TimeUnit.SECONDS)) {
				RemoteRequest.getService().shutdownNow(); // Cancel currently executing tasks
				// Wait a while for tasks to respond to being cancelled
				if (!RemoteRequest.getService().awaitTermination(60, TimeUnit.SECONDS))
					System.err.println("Service did not terminate");
			}
		} catch (InterruptedException ie) {
			// (Re-)Cancel if current thread also interrupted
			RemoteRequest.getService().shutdownNow();
			// Preserve interrupt status
			Thread.currentThread().interrupt();
		}
	}

	
	public GsonBuilder createDefaultGsonSerializerBuilder() {
		GsonBuilder gsonBuilder = new GsonBuilder()
	  		.registerTypeAdapter(Date.class, new DateTimeTypeConverter())
	  		.registerTypeAdapter(ObjectId.class,new ObjectIdTypeConverter())
	  		.registerTypeAdapter(new TypeToken<ArrayList<Object>>(){}.getType(), new ArrayListTypeConverter())
	  		.registerTypeAdapter(new TypeToken<HashMap<String, Object>>(){}.getType(), new HashMapTypeConverter())
	  		.excludeFieldsWithoutExposeAnnotation()
	  		.serializeNulls();
		return gsonBuilder;
	}

	/**
	 * Same settings as the serializer builder, built separately so reading and writing can be
	 * customised independently.
	 */
	public GsonBuilder createDefaultGsonDeserializerBuilder() {
		GsonBuilder gsonBuilder = new GsonBuilder()
	  		.registerTypeAdapter(Date.class, new DateTimeTypeConverter())
	  		.registerTypeAdapter(ObjectId.class,new ObjectIdTypeConverter())
	  		.registerTypeAdapter(new TypeToken<ArrayList<Object>>(){}.getType(), new ArrayListTypeConverter())
	  		.registerTypeAdapter(new TypeToken<HashMap<String, Object>>(){}.getType(), new HashMapTypeConverter())
	  		.excludeFieldsWithoutExposeAnnotation()
	  		.serializeNulls();
		return gsonBuilder;
	}

	/**
	 * Replaces the instance returned by getGsonSerializer for all later calls.
	 */
	public void createGsonSerializer(GsonBuilder gsonBuilder) {
		this.gsonSerializer = gsonBuilder.create();
	}

	public void createGsonSerializer() {
		this.gsonSerializer = this.createDefaultGsonSerializerBuilder().create();
	}
	
	/**
	 * Replaces the instance returned by getGsonDeserializer for all later calls.
	 */
	public void createGsonDeserializer(GsonBuilder gsonBuilder) {
		this.gsonDeserializer = gsonBuilder.create();
	}

	public void createGsonDeserializer() {
		this.gsonDeserializer = this.createDefaultGsonDeserializerBuilder().create();
	}


	public Gson getGsonSerializer() {
		return gsonSerializer;
	}

	public Gson getGsonDeserializer() {
		return gsonDeserializer;
	}
}
