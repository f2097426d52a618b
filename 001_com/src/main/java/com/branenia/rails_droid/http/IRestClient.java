package com.branenia.rails_droid.http;

import com.branenia.rails_droid.RemoteRequestException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Contract for pluggable HTTP clients handed out by RestClientFactory. Each call returns the
 * response body as a list of lines.
 */
public interface IRestClient {

	public List<String> get(URI uri) throws IOException, URISyntaxException,
			JSONException, RemoteRequestException;

	public List<String> get(URI uri, Map<String, String> headers)
			throws IOException, URISyntaxException, JSONException, RemoteRequestException;

	public List<String> post(URI uri, String body, Map<String, String> headers)
			throws IOException, RemoteRequestException;

	/**
	 * In BaseRestClient this delegates with null headers, which sends JSON Content-Type and
	 * Accept.
	 */
	public List<String> post(URI uri, String body) throws IOException, RemoteRequestException;

	public List<String> put(URI uri, String body) throws IOException, RemoteRequestException;
}
