/*
 * Holds cookies in memory only: a null store makes CookieManager use its default in-memory store,
 * and ACCEPT_ALL keeps cookies from every host. setCookies must run before the connection
 * connects, because request headers can't be set after that, and storeCookies must run once the
 * response headers are available.
 */
package com.branenia.rails_droid;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * Cookie handling for BaseRestClient's connections in place of the process-wide CookieHandler:
 * storeCookies keeps what a response sets, and setCookies sends the matching cookies with the next
 * request.
 */
public class CustomCookieManager {
	private final CookieManager cookieManager;

	public CustomCookieManager() {
		cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	}

	public void setCookies(HttpURLConnection connection) throws IOException {
		Map<String, List<String>> cookies = cookieManager.get(toUri(connection), connection.getRequestProperties());
		for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
			if (!entry.getValue().isEmpty()) {
				// Each header's cookies are joined with "; ", and keys with empty lists are
				// skipped so that no blank header is sent.
				connection.setRequestProperty(entry.getKey(), String.join("; ", entry.getValue()));
			}
		}
	}

	public void storeCookies(HttpURLConnection connection) throws IOException {
		cookieManager.put(toUri(connection), connection.getHeaderFields());
	}

	private static URI toUri(HttpURLConnection connection) throws IOException {
		try {
			return connection.getURL().toURI();
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
