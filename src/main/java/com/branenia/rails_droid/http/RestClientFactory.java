package com.branenia.rails_droid.http;

import com.branenia.rails_droid.IAPFutureCallback;

public class RestClientFactory {

	private static Class<? extends IRestClient> implClazz = null;
	private static IRestClient jsonRestClient = null;

	// provides a way to deal with failed authentication requests
	private static IAPFutureCallback<?> authFailureCallback = null;

	/**
	 * Call this method to provide your own implementation of the RestClient
	 * infrastructure class. If this method is not called, we provide a default
	 * implementation called BaseRestClient.
	 * 
	 * @param impl
	 *            A concrete class that implements IRestClient
	 */
	public static void registerJSONRestClientImplementation(
			Class<? extends IRestClient> impl) {
		// Discards any cached instance so the next getInstance builds the newly registered class.
		implClazz = impl;
		jsonRestClient = null; // reset the current instance
	}

	/**
	 * Call this method to provide your own instance of an IRestClient for the
	 * generic platform.
	 * 
	 * @param instance
	 *            a concrete instance of type IRestClient
	 */
	public static void registerJSONRestClientImplementation(IRestClient instance) {
		// Leaves implClazz unchanged. This instance is returned as is until the class overload
		// clears it.
		jsonRestClient = instance;
	}

	/**
	 * Fetch the instance of the IRestClient to use for this platform.
	 * 
	 * @return An instance of type IRestClient.
	 */
	public static synchronized IRestClient getInstance() {
		// Make sure we have a client to return
		if (jsonRestClient == null) {
			try {
				// The class needs an accessible no-argument constructor. Any failure to create it
				// prints the error and falls back to BaseRestClient.
				jsonRestClient = implClazz != null ? implClazz.newInstance()
						: new BaseRestClient();
			} catch (Exception e) {
				e.printStackTrace();
				jsonRestClient = new BaseRestClient();
			}
		}

		return jsonRestClient;
	}

	public static IAPFutureCallback<?> getAuthFailureCallback() {
		return authFailureCallback;
	}

	/**
	 * Register a callback for authentication failures.
	 */
	public static void setAuthFailureCallback(
			IAPFutureCallback<?> authFailureCallback) {
		// Only stored here; this class never invokes it.
		RestClientFactory.authFailureCallback = authFailureCallback;
	}
}
