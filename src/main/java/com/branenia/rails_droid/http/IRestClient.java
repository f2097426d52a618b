/*
 * Contract for a client that sends GET, POST and PUT requests, addressed by URI or by
 * RemoteRequest, and returns the response body as a list of text lines. BaseRestClient implements
 * it. DELETE and authentication are static methods on that class and sit outside this interface.
 */
package com.branenia.rails_droid.http;

import com.branenia.rails_droid.RemoteRequest;
import com.branenia.rails_droid.RemoteRequestException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public interface IRestClient {
    public abstract List<String> get(URI uri) throws IOException,
            URISyntaxException, JSONException, RemoteRequestException;

    public abstract List<String> get(RemoteRequest remoteRequest) throws IOException,
            URISyntaxException, JSONException, RemoteRequestException;

    /**
     * In BaseRestClient the other GET forms funnel into this overload, and each header is set as a
     * request property.
     */
    public abstract List<String> get(URI uri, Map<String, String> headers)
            throws IOException, URISyntaxException, JSONException,
            RemoteRequestException;

    public abstract List<String> post(URI uri, String body,
            Map<String, String> headers) throws IOException,
            RemoteRequestException;

    public abstract List<String> post(URI uri, String body) throws IOException,
            RemoteRequestException;

    public abstract List<String> put(URI uri, String body) throws IOException,
            RemoteRequestException;

    public abstract List<String> post(RemoteRequest remoteRequest, String body) throws IOException,
            RemoteRequestException;

    public abstract List<String> put(RemoteRequest remoteRequest, String body) throws IOException,
            RemoteRequestException;
}
