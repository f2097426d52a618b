/*
 * HTTP client over HttpURLConnection that returns each response body as a list of text lines.
 * Every request starts in getConnection. It sets up cookie handling once, collapses leading
 * slashes in the path, and applies any cached Basic credentials for the host. The verb methods
 * then add headers, write a body, and pass the connection to consumeRequest. authenticate stores a
 * Basic Authorization header per host in a static map, which later connections to that host reuse
 * until authTimeout has elapsed. The cookie handler and the credential map are static, so all
 * instances share them.
 */
package com.branenia.rails_droid.http;

import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.rails_droid.RemoteRequest;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Performs HTTP Get, Post, Delete, and Put operations to specified urls.
 */
public class BaseRestClient implements IRestClient {
    /**
     * Three hours in milliseconds: 3*60*60*1000 = 10,800,000.
     */
    private static long authTimeout = 3*60*60*1000;
    /** Saves a map between host name and auth data. This is used to add auth
     *  information to connections only when going to the appropriate host name.
     */
    private static Map<String, AuthCache> authCacheMap = new HashMap<String, AuthCache>();
    /**
     * Set on the first getConnection call, and only when no custom cookie manager is configured.
     * It is either a new CookieManager installed as the JVM default or the default that already
     * exists. getCookieHandler returns null until then.
     */
    private static CookieHandler cookieManager;

    protected HttpURLConnection getConnection(URI uri) throws IOException {
        // Runs once, since cookieManager is non-null afterwards. When a custom cookie manager
        // exists, the JVM default is left alone and cookies are set on each connection instead.
        if(RemoteRailsConfig.getInstance().getCustomCookieManager() == null && cookieManager == null) {
            if(CookieHandler.getDefault() == null) {
                cookieManager = new CookieManager();
                CookieHandler.setDefault(cookieManager);
            } else {
                cookieManager = CookieHandler.getDefault();
            }
        }

        String path = uri.getPath();
        // Matches any path that starts with one or more slashes and captures the rest, so "///a/b"
        // yields "a/b" and is rebuilt as "/a/b". A path with a single slash is rebuilt too.
        Pattern p = Pattern.compile("^\\/+(.*)");
        Matcher m = p.matcher(path);

        URI newUri = null;
        if (m.matches()) {
            path = "/" + m.group(1);
            try {
                //Rebuild the URI from its parts with the leading slashes collapsed into one.
                newUri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), path, null, null);
                //add back query if it exists.  be sure to NOT use getQuery params because it is not raw, but getRawQuery params will give us the raw params
                //and not the params that java tries to decode.
                if (uri.getRawQuery() != null && !uri.getRawQuery().isEmpty()) {
                    // For example, a raw query "q=a%26b" is appended unchanged, so the escaped "&"
                    // stays inside one parameter.
                    newUri = new URI(newUri.toURL().toString() + "?" + uri.getRawQuery());
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        URL targetUrl = null;
        if (newUri != null) {
            targetUrl = newUri.toURL();
        } else {
            // Used when the path has no leading slash or the rebuild failed; normalize removes "."
            // and ".." segments.
            targetUrl = uri.normalize().toURL();
        }

        // openConnection does not connect yet, so request properties can still be set.
        final HttpURLConnection connection = (HttpURLConnection) targetUrl.openConnection();

        if(RemoteRailsConfig.getInstance().getCustomCookieManager() != null) {
            RemoteRailsConfig.getInstance().getCustomCookieManager().setCookies(connection);
        }

        // Cached auth is added before callers set their headers, so an Authorization header passed
        // to get or post replaces it, because setRequestProperty overwrites.
        appendAuthentication(connection);
        return connection;
    }


    /**
     * Reads the whole body, dropping line separators. getInputStream throws IOException for error
     * statuses, and that exception is rethrown as RemoteRequestException carrying statusCode.
     * Custom cookies are stored only after the stream opens, so error responses store none.
     */
    private static List<String> consumeRequest(final int statusCode, final HttpURLConnection urlConnection) throws RemoteRequestException, IOException {
        final List<String> lines = new ArrayList<String>();
        InputStream in = null;
        try {
            in = new BufferedInputStream(urlConnection.getInputStream());

            if(RemoteRailsConfig.getInstance().getCustomCookieManager() != null) {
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
                // Closing the reader also closes the underlying stream.
                reader.close();
            }

        } catch (IOException e) {
            throw new RemoteRequestException("Error trying to access site: " + e.getMessage(), statusCode, e);
        }
    }


    /**
     * Only "Basic " headers are cached. They are keyed by host name alone, so different ports on
     * one host share an entry, and a new login replaces the old entry and restarts its clock.
     */
    private static void registerAuthentication(URI uri, Map<String, String> headers) {
        String host = uri.getHost();
        String auth = headers.get("Authorization");
        if(auth != null && auth.startsWith("Basic ")) {
            authCacheMap.put(host, new AuthCache(auth));
        }
    }

    /**
     * Expiry is checked lazily here. An entry stored at time t is used until t+10,800,000 ms; at
     * or after that it is removed and no header is added.
     */
    private static void appendAuthentication(HttpURLConnection urlConnection) {
        String host = urlConnection.getURL().getHost();
        if(authCacheMap.containsKey(host)) {
            long logOnTime = authCacheMap.get(host).logOnTime;
            if(System.currentTimeMillis() - logOnTime < authTimeout) {
                urlConnection.setRequestProperty("Authorization", authCacheMap.get(host).data);
            } else {
                authCacheMap.remove(host);
            }
        }
    }


    /**
     * Performs a GET request to the specified url.
     * @param uri Must be properly URL-encoded.
     * @throws IOException
     * @throws URISyntaxException
     * @throws JSONException
     */
    @Override
    public List<String> get(URI uri) throws IOException, URISyntaxException, JSONException, RemoteRequestException {
        // With null headers, only the cached auth from getConnection is applied.
        return get(uri, null);
    }

    @Override
    public List<String> get(RemoteRequest remoteRequest) throws IOException, URISyntaxException, JSONException, RemoteRequestException {
        // Builds the URI from the RemoteRequest and applies its headers.
        return get(RemoteRequest.buildUrlFromRemoteRequest(remoteRequest), remoteRequest.getHeaders());
    }

    @Override
    public List<String> get(URI uri, Map<String, String> headers) throws IOException, URISyntaxException, JSONException, RemoteRequestException {
        // Headers must be set before getResponseCode, which sends the request.
        final HttpURLConnection urlConnection = getConnection(uri);

        if (headers != null) {
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        final int statusCode = urlConnection.getResponseCode();

        if (RemoteRailsConfig.DEBUG) {
            System.out.println(Utilities.printUrl(urlConnection.getURL()));
        }

        return BaseRestClient.consumeRequest(statusCode, urlConnection);
    }

    @Override
    public List<String> post(URI uri, String body, Map<String, String> headers) throws IOException, RemoteRequestException {
        final HttpURLConnection urlConnection = getConnection(uri);

        // Headers the caller passes replace the JSON defaults entirely, so no Content-Type is sent
        // unless it is included.
        if (headers != null) {
            for (final Map.Entry<String, String> entry: headers.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        } else {
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
        }

        if (RemoteRailsConfig.DEBUG) {
            System.out.println(Utilities.printUrl(urlConnection.getURL()));
        }

        urlConnection.setDoOutput(true);
        // The connection is opened before the body is written; the writer uses the platform
        // default charset.
        urlConnection.connect();

        if (body != null) {
            final OutputStreamWriter osw = new OutputStreamWriter(urlConnection.getOutputStream());
            osw.write(body);
            osw.close();
        }

        // The status is read only after the body stream is closed.
        return BaseRestClient.consumeRequest(urlConnection.getResponseCode(), urlConnection);
    }

    @Override
    public List<String> post(RemoteRequest remoteRequest, String body) throws IOException, RemoteRequestException {
        // Delegates without headers, so the JSON Content-Type and Accept defaults apply.
        return post(RemoteRequest.buildUrlFromRemoteRequest(remoteRequest), body);
    }

    @Override
    public List<String> post(URI uri, String body) throws IOException, RemoteRequestException {
        return post(uri, body, null);
    }

    @Override
    public List<String> put(URI uri, String body) throws IOException, RemoteRequestException {
        final HttpURLConnection urlConnection = getConnection(uri);

        // PUT always sends JSON headers; there is no overload that takes headers.
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");

        urlConnection.setDoOutput(true);
        // The method must be set before connect, because HttpURLConnection rejects changing it
        // once connected.
        urlConnection.setRequestMethod("PUT");
        urlConnection.connect();

        if (body != null) {
            final OutputStreamWriter osw = new OutputStreamWriter(urlConnection.getOutputStream());
            osw.write(body);
            osw.close();
        }

        return BaseRestClient.consumeRequest(urlConnection.getResponseCode(), urlConnection);
    }

    @Override
    public List<String> put(RemoteRequest remoteRequest, String body) throws IOException, RemoteRequestException {
        return put(RemoteRequest.buildUrlFromRemoteRequest(remoteRequest), body);
    }

    /**
     * Reads and closes the response like the other calls, so an error status throws
     * RemoteRequestException; otherwise returns the status code.
     */
    public static int delete(URI uri) throws IOException, RemoteRequestException {
        // Static, so it builds a throwaway instance to reach the instance method getConnection.
        final HttpURLConnection urlConnection = new BaseRestClient().getConnection(uri);

        urlConnection.setRequestProperty("Content-Type", "application/json");

        urlConnection.setRequestMethod("DELETE");
        urlConnection.connect();

        final int statusCode = urlConnection.getResponseCode();
        BaseRestClient.consumeRequest(statusCode, urlConnection);
        return statusCode;
    }

    public static int delete(RemoteRequest remoteRequest) throws IOException, RemoteRequestException {
        return BaseRestClient.delete(RemoteRequest.buildUrlFromRemoteRequest(remoteRequest));
    }

    public static List<String> authenticate(URI uri, Map<String, String> params, Map<String, String> headers, String method)
            throws IOException, RemoteRequestException, URISyntaxException, JSONException {

        final StringBuilder queryString = new StringBuilder();
        Utilities.constructQueryParam(params, queryString);
        registerAuthentication(uri, headers);

        if("POST".equals(method)) {
            return new BaseRestClient().post(uri, queryString.toString(), headers);
        } else if ("GET".equals(method)) {
            // With no params, the URL ends with a bare "?".
            uri = new URI(uri.toURL().toString() + "?" + queryString);
            return new BaseRestClient().get(uri, headers);
        } else {
            throw new SilentRemoteRequestException("Method is not supported. Attempted to use: " + method);
        }
    }

    /**
     * Sends an empty form-encoded POST. The cached Basic credentials for the host stay until they
     * expire.
     */
    public static List<String> deauthenticate(URI uri) throws IOException, RemoteRequestException {
        final Map<String, String> headers = new HashMap<String,String>();
        headers.put("Content-type", "application/x-www-form-urlencoded");
        return new BaseRestClient().post(uri,  null, headers);
    }

    public static CookieHandler getCookieHandler(){
        return cookieManager;
    }

    /**
     * Pairs a Basic Authorization value with the time it was stored, which appendAuthentication
     * compares against authTimeout.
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
