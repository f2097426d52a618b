/*
 * Keeps HTTP cookies in an in-memory CookieStore and mirrors each one as a JSON string in a
 * private SharedPreferences file, keyed by name, domain and path. The constructor rebuilds memory
 * from those strings and drops cookies whose saved expiry has passed. add and the two removals
 * write through to both sides, while the three lookups read memory only.
 */
package com.branenia.sdk.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CookieStore that also writes every cookie to SharedPreferences, so the cookies of a session
 * survive a restart of the app. Lookups are answered by an in-memory store loaded from the
 * preferences at construction.
 */
public class PersistentCookieStore implements CookieStore {
	private static final String PREFERENCES = "com.branenia.sdk.cookies";

	/**
	 * The only store that lookups consult; the preferences feed it once, in the constructor.
	 */
	private final CookieStore store = new CookieManager().getCookieStore();
	private final SharedPreferences preferences;

	public PersistentCookieStore(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			try {
				JSONObject json = new JSONObject((String) entry.getValue());
				HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
				cookie.setDomain(json.optString("domain", null));
				cookie.setPath(json.optString("path", null));
				cookie.setSecure(json.getBoolean("secure"));
				cookie.setHttpOnly(json.getBoolean("httpOnly"));
				long expiresAt = json.getLong("expiresAt");
				// An expiresAt of -1 marks a cookie saved with no max age, and it is restored
				// without one.
				if (expiresAt >= 0) {
					// A saved absolute expiry turns back into a relative max age: 90,500 ms ahead
					// of now gives 90 seconds, since the division truncates. Anything at or below
					// zero seconds is skipped rather than added.
					long secondsLeft = (expiresAt - System.currentTimeMillis()) / 1000;
					if (secondsLeft <= 0) {
						continue;
					}
					cookie.setMaxAge(secondsLeft);
				}
				cookie.setVersion(0);
				store.add(json.isNull("uri") ? null : new URI(json.getString("uri")), cookie);
			} catch (Exception e) {
				// A cookie that can no longer be read is dropped.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		store.add(uri, cookie);
		try {
			JSONObject json = new JSONObject();
			json.put("uri", uri == null ? JSONObject.NULL : uri.toString());
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("domain", cookie.getDomain());
			json.put("path", cookie.getPath());
			json.put("secure", cookie.getSecure());
			json.put("httpOnly", cookie.isHttpOnly());
			// Stored as wall-clock milliseconds: a max age of 60 saved at time t becomes t +
			// 60,000, so a later constructor can work out how much time is left.
			json.put("expiresAt", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
			preferences.edit().putString(key(cookie), json.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		return store.get(uri);
	}

	@Override
	public List<HttpCookie> getCookies() {
		return store.getCookies();
	}

	@Override
	public List<URI> getURIs() {
		return store.getURIs();
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		// The saved entry is removed whatever the in-memory store held; the returned flag comes
		// from memory alone.
		preferences.edit().remove(key(cookie)).commit();
		return store.remove(uri, cookie);
	}

	@Override
	public boolean removeAll() {
		preferences.edit().clear().commit();
		return store.removeAll();
	}

	private static String key(HttpCookie cookie) {
		// A missing domain or path appears as "null" in the key. A cookie added again with the
		// same three parts replaces its saved form rather than adding a second one.
		return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
	}
}
