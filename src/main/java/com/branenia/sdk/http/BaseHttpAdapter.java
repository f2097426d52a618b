/*
 * Holds an HTTP adapter's exposed settings and derives connection details from its configuration
 * map. A non-empty base_uri is used as it stands. Otherwise getBaseUri builds one from host and
 * port. The FromBaseUri getters parse that URI and fall back to host, port, "http" or "/" when it
 * does not parse. Every derived getter needs configuration to be non-null. Each value it reads
 * must have the type its getter casts to.
 */
package com.branenia.sdk.http;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

class BaseHttpAdapter implements Serializable {

	@Expose
	private String name;
	@Expose
	private String relational;
	@Expose
	private String migratable;
	@Expose
	private HashMap<String, Object> configuration;

	public String getName() {
		return name;
	}

	public String getRelational() {
		return relational;
	}

	public String getMigratable() {
		return migratable;
	}

	public HashMap<String, Object> getConfiguration() {
		return configuration;
	}

	public String getHost() {
		// A missing host key gives null, which getBaseUri then writes into the URI as "null".
		return (String)this.configuration.get("host");
	}

	public String getHostFromBaseUri() {
		try {
			URI uri = new URI(getBaseUri());
			return uri.getHost();
		} catch (URISyntaxException e) {
			// This falls back to the raw host value when the base URI has a syntax error.
			return getHost();
		}
	}

	public String getSchemeFromBaseUri() {
		try {
			URI uri = new URI(getBaseUri());
			return uri.getScheme();
		} catch (URISyntaxException e) {
			return "http";
		}
	}

	public int getPortFromBaseUri() {
		try {
			URI uri = new URI(getBaseUri());
			// getPort returns -1 when the URI names no port, so the scheme's default is used instead.
			return uri.getPort() < 0 ? ("https".equals(uri.getScheme()) ? 443 : 80) : uri.getPort();
		} catch (URISyntaxException e) {
			// This falls back to the configured port, which itself defaults to 80.
			return getPort();
		}
	}

	public String getPathFromBaseUri() {
		try {
			URI uri = new URI(getBaseUri());
			return uri.getPath();
		} catch (URISyntaxException e) {
			return "/";
		}
	}

	public String getBaseUri() {
		String baseUri = (String)this.configuration.get("base_uri");
		if (baseUri != null && !baseUri.isEmpty()) {
			return baseUri;
		} else {
			// Without base_uri, this builds "http://host:port/" from the configuration; for example,
			// host "api" and port "8080" give "http://api:8080/".
			return "http://" + getHost() + ":" + getPort() + "/";
		}
	}

	public int getPort() {
		// The port is stored as a string. Integer.parseInt throws NumberFormatException on null or
		// on text such as "abc", so a missing or invalid port leaves 80.
		String portAsString = (String)this.configuration.get("port");
		int port = 80;
		try {
			port = Integer.parseInt(portAsString);
		} catch (NumberFormatException e){ }

		return port;
	}

	public ArrayList<Object> getUrlParameters() {
		// This is an unchecked cast, and it returns null when url_parameters is absent.
		return (ArrayList<Object>)this.configuration.get("url_parameters");
	}
}
