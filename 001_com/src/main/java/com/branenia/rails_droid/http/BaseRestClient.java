package com.branenia.rails_droid.http;

import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.rails_droid.SilentRemoteRequestException;
import com.branenia.rails_droid.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * A bare REST client built on HttpURLConnection.
 * 
 * Basic authentication headers are cached per host.
 * 
 */
public class BaseRestClient implements IRestClient {

	/**
	 * Cache of previously authenticated URL resources
	 */
	private static long authTimeout = 1000L * 60 * 60 * 3;  // 3hrs
	/**
	 * Keyed by host name only, so one cached header covers every port and path on that host.
	 */
	private static Map<String, AuthCache> authCacheMap = new HashMap<String, AuthCache>();

    /**
     * Used for controlling CookieManager / CookieHandler
     */
    private static CookieHandler cookieManager;

	/**
	 * Opens a connection to the given URI with a normalized path, applying
	 * cookies and cached authentication.
	 * 
	 * @param uri
	 * @return HttpURLConnection
	 * @throws IOException
	 */
	protected HttpURLConnection getConnection(URI uri) throws IOException {

        // A process-wide default CookieHandler is installed only when no custom cookie manager is
        // configured. A default set elsewhere is reused, not replaced.
        if (RemoteRailsConfig.getInstance().getCustomCookieManager() == null) {
            // Create a CookieManager, if there isn't one in place
            if (cookieManager == null) {
                if (CookieHandler.getDefault() == null) {
                    cookieManager = new CookieManager();
                    CookieHandler.setDefault(cookieManager);
                }
                else {
                    // Something else must have set a default
                    cookieManager = CookieHandler.getDefault();
                }
            }
        }
        
        // Normalize the path so that it always starts with a single /
		String path = uri.getPath();
		// Collapses leading slashes, so "//a/b" becomes "/a/b". An empty path does not match and
		// falls through to plain normalization.
		Pattern p = Pattern.compile("^\\/+(.*)");
		Matcher m = p.matcher(path);
		URI newUri = null;

		if (m.matches()) {
			path = "/" + m.group(1);
			try {
				// This constructor drops query and fragment; the raw query is re-appended below so
				// its encoding is kept.
				newUri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(),
						uri.getPort(), path, null, null);

				// http://host/somepath?someparam=somevalue
				if (uri.getRawQuery() != null && !uri.getRawQuery().isEmpty()) {
					newUri = new URI(newUri.toURL().toString() + "?"
							+ uri.getRawQuery());
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		URL targetUrl = null;

		// Falls back to the normalized original when the path had no leading slash or rebuilding
		// failed.
		if (newUri != null) {
			targetUrl = newUri.toURL();
		} else {
			targetUrl = uri.normalize().toURL();
		}

		HttpURLConnection connection = (HttpURLConnection) (targetUrl
				.openConnection());

        if (RemoteRailsConfig.getInstance().getCustomCookieManager() != null) {
            RemoteRailsConfig.getInstance().getCustomCookieManager().setCookies(connection);
        }

		// Headers set later by callers replace this cached Authorization value.
		appendAuthentication(connection);

		return connection;
	}

	/**
	 * Reads the whole body as lines using the platform default charset. Any IOException becomes a
	 * RemoteRequestException carrying statusCode, including the one HttpURLConnection throws for
	 * error statuses. Cookies are stored only after the stream opened.
	 */
	private static List<String> consumeRequest(int statusCode,
			HttpURLConnection urlConnection) throws RemoteRequestException, IOException {
		List<String> lines = new ArrayList<String>();
		InputStream in = null;

		try {
			in = new BufferedInputStream(urlConnection.getInputStream());
            if (RemoteRailsConfig.getInstance().getCustomCookieManager() != null) {
                // Store cookies for this session
                RemoteRailsConfig.getInstance().getCustomCookieManager().storeCookies(urlConnection);
            }
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(in));
				String line = null;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}

				return lines;
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RemoteRequestException(
					"Error trying to access site: " + e.getMessage(), statusCode, e);
		}

	}

	/**
	 * Caches only Basic Authorization headers, keyed by the URI's host.
	 */
	private static void registerAuthentication(URI uri,
			Map<String, String> headers) {
		String host = uri.getHost();
		String auth = headers != null ? headers.get("Authorization") : null;

		if (auth != null && auth.startsWith("Basic ")) {
			authCacheMap.put(host, new AuthCache(auth));
		}
	}

	private static void appendAuthentication(HttpURLConnection urlConnection) {
		String host = urlConnection.getURL().getHost();

		if (authCacheMap.containsKey(host)) {
			// Entries older than authTimeout (3 h = 10,800,000 ms) are evicted on first lookup
			// instead of applied.
			if (System.currentTimeMillis() - authCacheMap.get(host).logOnTime < authTimeout) {
				urlConnection.setRequestProperty("Authorization",
						authCacheMap.get(host).data);
			} else {
				authCacheMap.remove(host);
			}
		}
	}

	public List<String> get(URI uri) throws IOException, URISyntaxException,
			JSONException, RemoteRequestException {
		return get(uri, null);
	}

	/**
	 * Caller headers are applied after getConnection, so they override the cached Authorization
	 * header.
	 */
	public List<String> get(URI uri, Map<String, String> headers)
			throws IOException, URISyntaxException, JSONException,
			RemoteRequestException {

		HttpURLConnection urlConnection = getConnection(uri);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				urlConnection
						.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}

		int statusCode = urlConnection.getResponseCode();

		if (RemoteRailsConfig.DEBUG) {
			Utilities.printUrl(urlConnection.getURL());
		}

		return consumeRequest(statusCode, urlConnection);
	}

	/**
	 * With null headers, JSON Content-Type and Accept are sent. A non-null map replaces those
	 * defaults entirely.
	 */
	public List<String> post(URI uri, String body, Map<String, String> headers)
			throws IOException, RemoteRequestException {
		HttpURLConnection urlConnection = getConnection(uri);

		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				urlConnection
						.setRequestProperty(entry.getKey(), entry.getValue());
			}
		} else {
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Accept", "application/json");
		}

		if (RemoteRailsConfig.DEBUG) {
			Utilities.printUrl(urlConnection.getURL());
		}

		// setDoOutput makes HttpURLConnection send POST. All request properties must be set before
		// connect.
		urlConnection.setDoOutput(true);
		urlConnection.connect();

		if (body != null) {
			OutputStreamWriter osw = new OutputStreamWriter(
					urlConnection.getOutputStream());
			osw.write(body);
			osw.close();
		}

		return consumeRequest(urlConnection.getResponseCode(), urlConnection);
	}

	public List<String> post(URI uri, String body) throws IOException,
			RemoteRequestException {
		return post(uri, body, null);
	}

	/**
	 * Unlike post, always sends JSON headers and takes no caller headers.
	 */
	public List<String> put(URI uri, String body) throws IOException,
			RemoteRequestException {

		HttpURLConnection urlConnection = getConnection(uri);

		urlConnection.setRequestProperty("Content-Type", "application/json");
		urlConnection.setRequestProperty("Accept", "application/json");

		urlConnection.setDoOutput(true);
		urlConnection.setRequestMethod("PUT");
		urlConnection.connect();

		if (body != null) {
			OutputStreamWriter osw = new OutputStreamWriter(
					urlConnection.getOutputStream());
			osw.write(body);
			osw.close();
		}

		return consumeRequest(urlConnection.getResponseCode(), urlConnection);
	}

	/**
	 * Returns only the status code; the response body is never read.
	 */
	public static int delete(URI uri) throws IOException,
			RemoteRequestException {
		HttpURLConnection urlConnection = new BaseRestClient()
				.getConnection(uri);
		urlConnection.setRequestProperty("Content-Type", "application/json");
		urlConnection.setRequestMethod("DELETE");
		urlConnection.connect();

		int statusCode = urlConnection.getResponseCode();
		return statusCode;
	}

	/**
	 * Builds "k1=v1&k2=v2&" (trailing ampersand kept) from params and caches a Basic header for
	 * the host before sending. POST sends it as the body; GET appends it as the query. Only exact
	 * "POST" or "GET" are accepted. Anything else throws the unchecked
	 * SilentRemoteRequestException after the header was already cached.
	 */
	public static List<String> authenticate(URI uri,
			Map<String, String> params, Map<String, String> headers,
			String method) throws IOException, RemoteRequestException,
			URISyntaxException, JSONException {

		StringBuilder queryString = new StringBuilder();

		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null && entry.getValue() == null) {
					continue;
				}

				queryString.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				queryString.append("=");
				queryString
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				queryString.append("&");
			}
		}

		registerAuthentication(uri, headers);

		if ("POST".equals(method)) {
			return new BaseRestClient().post(uri, queryString.toString(),
					headers);
		} else if ("GET".equals(method)) {
			uri = new URI(uri.toURL().toString() + "?"
					+ queryString);
			return new BaseRestClient().get(uri, headers);
		}

		throw new SilentRemoteRequestException(
				"Method is not supported. Attempted to use: " + method);
	}
	
	/**
	 * Sends an empty form POST. Because headers is non-null, post's JSON defaults are not used.
	 */
	public static List<String> deauthenticate(URI uri) throws IOException,
			RemoteRequestException {

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-type", "application/x-www-form-urlencoded");

		return new BaseRestClient().post(uri, null, headers);
	}

    /**
     * The CookieHandler used by this client. Null if a custom cookie manager
     * is configured or no connection has been made yet.
     * @return CookieHandler or null
     */
    public static CookieHandler getCookieHandler() {
        return cookieManager;
    }

	/**
	 * The Authorization value and the time it was cached, for the 3-hour expiry.
	 */
	private static class AuthCache {
		private final long logOnTime;
		private final String data;

		private AuthCache(String data) {
			this.data = data;
			this.logOnTime = System.currentTimeMillis();
		}
	}
}
