package com.branenia.rails_droid;

import com.branenia.rails_droid.http.BaseRestClient;
import com.branenia.rails_droid.http.RestClientFactory;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;

public class RemoteRequest {
    private static final int MAX_REF = 20;

    /**
     * Shared by every request in this class: at most two run at once and the rest queue.
     * setService replaces it for later submissions.
     */
    private static ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(2));

    private static Log log = LogFactory.getLog(RemoteRequest.class);

    private static String buildUrl (RemoteObject object) throws MalformedURLException, CircularReferenceException {
        String url = object.requestBaseUrl() + object.requestPrefix();
        List<RemoteObject> objects = new ArrayList<RemoteObject>();
        List<RemoteObject> seenObjects = new ArrayList<RemoteObject>();
        RemoteObject currentRemoteObject = object;
        int count = 0;
        // Walks from this object up through its nested-route parents. It throws on reaching a
        // parent it has already seen; for example, A, B, A throws on reaching B the second time.
        // It also throws once an eleventh object is reached, whether or not that object has a
        // parent, so a chain may hold at most ten objects counting this one.
        while (currentRemoteObject != null) {
            objects.add(currentRemoteObject);
            currentRemoteObject = currentRemoteObject.getParentObjectInNestedRoute();
            if (seenObjects.contains(currentRemoteObject)) {
                throw new CircularReferenceException("Hit a circular reference.");
            }
            if (count >= 10) {
                throw new CircularReferenceException("Seen 20 references...");
            }
            seenObjects.add(currentRemoteObject);
            count++;
        }
        if (!objects.isEmpty()) {
            Collections.reverse(objects);
            for (RemoteObject o : objects) {
                String partialPath = o.requestMapping();
                //Use the object id as the path suffix if the object has one
                String suffix = (o.getObjectId() != null) ? o.getObjectId().stringify() : "";
                url += "/" + partialPath + "/" + suffix;
            }
            return url;
        }
        return url;
    }

    private static URI buildPostUrl (RemoteObject object) throws MalformedURLException, URISyntaxException, CircularReferenceException {
        String url = buildUrl(object);
        // Cuts at the last "/", which drops this object's id, or the empty segment when it has
        // none, so POST goes to the collection. Both ".../users/5/posts/7" and
        // ".../users/5/posts/" become ".../users/5/posts", and suffix "json" then gives
        // ".../users/5/posts.json".
        int endIndex = url.lastIndexOf("/");
        url = url.substring(0, endIndex);
        String suffix = object.requestSuffix();
        URI newUri;
        if (suffix != null && !suffix.isEmpty()) {
            newUri = new URI(url + "." + suffix);
        } else {
            newUri = new URI(url);
        }
        return newUri.normalize();
    }

    /**
     * Item URL for PUT. Unlike buildPostUrl, the id segment is kept, so ".../posts/7" becomes
     * ".../posts/7.json".
     */
    private static URI buildPutUrl (RemoteObject object) throws MalformedURLException, URISyntaxException, CircularReferenceException {
        String url = buildUrl(object);
        //Take complete url and append suffix if needed
        String suffix = object.requestSuffix();
        URI newUri;
        if (suffix != null && !suffix.isEmpty()) {
            newUri = new URI(url + "." + suffix);
        } else {
            newUri = new URI(url);
        }
        return newUri.normalize();
    }

    /**
     * Item URL, built the same way as buildPutUrl. delete uses it too.
     */
    private static URI buildFetchUrl (RemoteObject object) throws URISyntaxException, MalformedURLException, UnsupportedEncodingException, CircularReferenceException {
        String url = buildUrl(object);
        //Take complete url and append suffix if needed
        String suffix = object.requestSuffix();
        URI newUri;
        if (suffix != null && !suffix.isEmpty()) {
            newUri = new URI(url + "." + suffix);
        } else {
            newUri = new URI(url);
        }
        return newUri.normalize();
    }

    private static URI buildFetchQueryUrl (RemoteObject object, String query) throws MalformedURLException, UnsupportedEncodingException, URISyntaxException, CircularReferenceException{
        // This overload never encodes, so the query goes out as given apart from whitespace.
        return buildFetchQueryUrl(object, query, false);
    }

    /**
     * Collection URL with the query appended. Unlike the other builders, the result is not
     * normalized.
     */
    private static URI buildFetchQueryUrl (RemoteObject object, String query, boolean encode) throws MalformedURLException, UnsupportedEncodingException, URISyntaxException, CircularReferenceException {
        String url = buildUrl(object);
        //Drop the trailing id segment and append suffix if needed
        int endIndex = url.lastIndexOf("/");
        url = url.substring(0, endIndex);
        String suffix = object.requestSuffix();
        if (suffix != null && !suffix.isEmpty()) {
            url = url + "." + suffix;
        }
        if (query != null && query.length() != 0) {
            // origUrl holds the URL without the query. The URI built from url below is used only
            // for parsing, and the raw or re-encoded query is then appended to origUrl.
            String origUrl = url;
            // Whitespace must become %20 first, because new URI rejects spaces and would throw
            // URISyntaxException before the query is parsed. For example, "name=a b" becomes
            // "name=a%20b".
            query = query.replaceAll("\\s", "%20");
            url += "?" + query;
            URI uri = new URI(url);
            // URLEncodedUtils.parse decodes each pair and URLEncoder re-encodes it in form style,
            // so "name=a%20b" comes out as "name=a+b". Pairs with an empty name or value are
            // dropped: "a=1&b=&c=2" becomes "a=1&c=2". If every pair is dropped, the URL ends in a
            // bare "?".
            if (encode) {
                String encodedQuery = "";
                List<NameValuePair> pairs = URLEncodedUtils.parse(uri, "UTF-8");
                for (NameValuePair param : pairs) {
                    if (param.getName() != null && param.getName().length() != 0 && param.getValue() != null && param.getValue().length() != 0) {
                        String encodedName = URLEncoder.encode(param.getName(), "UTF-8");
                        String encodedValue = URLEncoder.encode(param.getValue(), "UTF-8");
                        if (encodedQuery.length() > 0) {
                            encodedQuery += "&" + encodedName + "=" + encodedValue;
                        } else {
                            encodedQuery = encodedName + "=" + encodedValue;
                        }
                    }
                }
                origUrl += "?" + encodedQuery;
            } else {
                origUrl += "?" + query;
            }
            return new URI(origUrl);
        }
        return new URI(url);
    }

    /**
     * Fetches the latest version of the remote instance from the server
     * and returns it deserialized.
     *
     * @param object The object whose server-side data is fetched.
     */
    public static <V extends RemoteObject> V fetch(V object) throws RemoteRequestException {
        V retObject = null;
        try {
            URI fetchUrl = buildFetchUrl(object);
            List<String> responseLines = RestClientFactory.getInstance().get(fetchUrl);
            // Lines are joined with no separator. An empty or null response returns null rather
            // than throwing.
            if (responseLines != null && !responseLines.isEmpty()) {
                String responseString = "";
                for (String s : responseLines) {
                    responseString += s;
                }
                retObject = (V) object.deserialize(responseString);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (CircularReferenceException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        }

        return retObject;
    }

    @SuppressWarnings("unchecked")
    public static <V> void fetchInBackground(final RemoteObject object, IAPFutureCallback<V> callback, IAPFutureCallback<V>... extraCallbacks) {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V retObject = null;
                try {
                    retObject = (V) RemoteRequest.fetch(object);
                } catch (RemoteRequestException e) {
                    // A 401 goes to the global auth-failure callback first. It is then rethrown as
                    // UnauthorizedException, so this request's own callbacks see it as a failure
                    // too.
                    if (e.getStatusCode() == 401) {
                        if (RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));
                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    } else {
                        throw e;
                    }
                }
                return retObject;
            }});
        // Inline mode blocks the calling thread until the request ends, and callback must be
        // non-null there. Failures reach the callbacks wrapped in ExecutionException; getCause()
        // gives the UnauthorizedException or RemoteRequestException.
        if (RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V retObject = future.get();
                callback.finished(retObject, null);
                for (IAPFutureCallback<V> cb : extraCallbacks) {
                    cb.finished(retObject, null);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                callback.finished(null, e);
                for (IAPFutureCallback<V> cb : extraCallbacks) {
                    cb.finished(null, e);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                callback.finished(null, e);
                for (IAPFutureCallback<V> cb : extraCallbacks) {
                    cb.finished(null, e);
                }
            }
        } else {
            // When callback is null, the extra callbacks are not registered and only
            // DefaultFutureCallback sees the outcome. Guava's addCallback hands over the future's
            // own exception, not an ExecutionException as in inline mode.
            if (callback != null) {
                Futures.addCallback(future, callback);
                for (IAPFutureCallback<V> cb : extraCallbacks) {
                    Futures.addCallback(future, cb);
                }
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    /**
     * Fetches the remote instances matching the query and returns them
     * deserialized.
     *
     * @param object The object whose route is queried.
     */
    public static <V> List<V> fetchWithQuery(String query, RemoteObject object) throws RemoteRequestException {
        List<V> retObject = null;
        try {
            URI fetchQueryUrl = buildFetchQueryUrl(object, query);
            List<String> responseLines = RestClientFactory.getInstance().get(fetchQueryUrl);
            if (responseLines != null && !responseLines.isEmpty()) {
                String responseString = "";
                for (String s : responseLines) {
                    responseString += s;
                }
                // The cast to List<V> is unchecked, so V must match the element type
                // deserializeArray returns.
                retObject = (List<V>) object.deserializeArray(responseString);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (CircularReferenceException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        }

        return retObject;
    }

    @SuppressWarnings("unchecked")
    public static <V> void fetchWithQueryInBackground(final String query, final RemoteObject object, IAPFutureCallback<V> callback, IAPFutureCallback<V>... extraCallbacks) {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V retObject = null;
                try {
                    retObject = (V) RemoteRequest.fetchWithQuery(query, object);
                } catch (RemoteRequestException e) {
                    if (e.getStatusCode() == 401) {
                        if (RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));
                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    } else {
                        throw e;
                    }
                }
                return retObject;
            }});
        if (RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V retObject = future.get();
                callback.finished(retObject, null);
                for (IAPFutureCallback<V> cb : extraCallbacks) {
                    cb.finished(retObject, null);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                callback.finished(null, e);
                for (IAPFutureCallback<V> cb : extraCallbacks) {
                    cb.finished(null, e);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                callback.finished(null, e);
                for (IAPFutureCallback<V> cb : extraCallbacks) {
                    cb.finished(null, e);
                }
            }
        } else {
            if (callback != null) {
                Futures.addCallback(future, callback);
                for (IAPFutureCallback<V> cb : extraCallbacks) {
                    Futures.addCallback(future, cb);
                }
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    /**
     * Fetch a single raw result for the query.
     * Does not parse the JSON response at all; the response is only trimmed.
     *
     * @param object The object whose route is queried.
     */
    public static <V> V fetchRawSingleResultWithQuery(String query, RemoteObject object) throws RemoteRequestException {
        V retObject = null;
        String responseString = null;
        try {
            URI fetchQueryUrl = buildFetchQueryUrl(object, query);
            List<String> responseLines = RestClientFactory.getInstance().get(fetchQueryUrl);
            if (responseLines != null && !responseLines.isEmpty()) {
                responseString = "";
                for (String s : responseLines) {
                    responseString += s;
                }
                // Unchecked cast of a String. V must be String at the call site, or the caller
                // gets a ClassCastException.
                retObject = (V) responseString.trim();
            }
        } catch (SocketException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (CircularReferenceException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        }

        return retObject;
    }

    @SuppressWarnings("unchecked")
    public static <V> void fetchRawSingleResultWithQueryInBackground(final String query, final RemoteObject object, IAPFutureCallback<V> callback) {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V retObject = null;
                try {
                    retObject = RemoteRequest.fetchRawSingleResultWithQuery(query, object);
                } catch (RemoteRequestException e) {
                    if (e.getStatusCode() == 401) {
                        if (RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));
                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    } else {
                        throw e;
                    }
                }
                return retObject;
            }});
        if (RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V retObject = future.get();
                callback.finished(retObject, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                callback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                callback.finished(null, e);
            }
        } else {
            if (callback != null) {
                Futures.addCallback(future, callback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    /**
     * Fetches the latest version of the remote instance from the server
     * and returns it deserialized.
     *
     * @param object The object whose server-side data is fetched.
     */
    public static <V> V reload(RemoteObject object) throws RemoteRequestException {
        // Same request as fetch. V is not checked against the object's type.
        return (V) fetch(object);
    }

    /**
     * Fetches the latest version of the remote instance from the server
     * in the background and passes it to the callback.
     *
     * @param object The object whose server-side data is fetched.
     */
    @SuppressWarnings("unchecked")
    public static <V> void reloadInBackground(final RemoteObject object, IAPFutureCallback<V> callback, IAPFutureCallback<V>... extraCallbacks) {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V retObject = null;
                try {
                    retObject = (V) RemoteRequest.fetch(object);
                } catch (RemoteRequestException e) {
                    if (e.getStatusCode() == 401) {
                        if (RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));
                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    } else {
                        throw e;
                    }
                }
                return retObject;
            }});
        if (RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V retObject = future.get();
                callback.finished(retObject, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                callback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                callback.finished(null, e);
            }
        } else {
            if (callback != null) {
                Futures.addCallback(future, callback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    public static <V> V save (RemoteObject object) throws RemoteRequestException {
        V retObject = null;
        String objectSerializedAsJson = object.serialize();
        log.info("saving object: " + object.getClass().getName());
        List<String> responseLines = null;
        try {
            // Without auto ids the object is always POSTed to the collection URL, even if it
            // carries an id. With auto ids, a non-empty id means an update by PUT to the item URL;
            // otherwise a POST creates it.
            if (!object.getIsAutoId()) {
                responseLines = RestClientFactory.getInstance().post(RemoteRequest.buildPostUrl(object), objectSerializedAsJson);
            } else if (object.getObjectId() != null && object.getObjectId().length() > 0) {
                responseLines = RestClientFactory.getInstance().put(RemoteRequest.buildPutUrl(object), objectSerializedAsJson);
            } else {
                responseLines = RestClientFactory.getInstance().post(RemoteRequest.buildPostUrl(object), objectSerializedAsJson);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (CircularReferenceException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        }
        // Parsing happens outside the try, so exceptions from deserialize reach the caller without
        // being wrapped in RemoteRequestException.
        if (responseLines != null && !responseLines.isEmpty()) {
            String responseString = "";
            for (String s : responseLines) {
                responseString += s;
            }
            retObject = (V) object.deserialize(responseString);
        }
        return retObject;
    }

    @SuppressWarnings("unchecked")
    public static <V> void saveInBackground(final RemoteObject object, IAPFutureCallback<V> callback) {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V retObject;
                try {
                    retObject = (V) RemoteRequest.save(object);
                } catch (RemoteRequestException e) {
                    if (e.getStatusCode() == 401) {
                        if (RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));
                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    } else {
                        throw e;
                    }
                }
                return retObject;
            }});
        if (RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V retObject = future.get();
                callback.finished(retObject, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                callback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                callback.finished(null, e);
            }
        } else {
            if (callback != null) {
                Futures.addCallback(future, callback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    /**
     * Targets the item URL, id and suffix included.
     */
    public static void delete (RemoteObject object) throws RemoteRequestException {
        try {
            URI deleteUrl = buildFetchUrl(object);
            BaseRestClient.delete(deleteUrl);
        } catch (SocketException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (CircularReferenceException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <V> void deleteInBackground(final RemoteObject object, IAPFutureCallback<V> callback) {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                try {
                    RemoteRequest.delete(object);
                } catch (RemoteRequestException e) {
                    if (e.getStatusCode() == 401) {
                        if (RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));
                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    } else {
                        throw e;
                    }
                }
                // Delete has no result, so callbacks always get null on success.
                return null;
            }});
        if (RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V retObject = future.get();
                callback.finished(retObject, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                callback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                callback.finished(null, e);
            }
        } else {
            if (callback != null) {
                Futures.addCallback(future, callback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    public static List<String> authenticate (URI authUrl, Map<String, String> params, Map<String, String> headers, String method) throws RemoteRequestException {
        List<String> response = null;
        try {
            // Only SocketException is rethrown. IOException, URISyntaxException and JSONException
            // are printed and the method returns null, so callers have to treat null as failure.
            response = BaseRestClient.authenticate(authUrl, params, headers, method);
        } catch (SocketException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static List<String> deauthenticate (URI deauthUrl) throws RemoteRequestException {
        List<String> response = null;
        try {
            response = BaseRestClient.deauthenticate(deauthUrl);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    public static <V> void deauthenticateInBackground(final URI uri, IAPFutureCallback<V> callback) throws RemoteRequestException {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                // No 401 handling here. Failures reach the callbacks without the auth-failure
                // callback being called.
                RemoteRequest.deauthenticate(uri);
                return null;
            }});
        if (RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V retObject = future.get();
                callback.finished(retObject, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                callback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                callback.finished(null, e);
            }
        } else {
            if (callback != null) {
                Futures.addCallback(future, callback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    public static ListeningExecutorService getService() {
        return service;
    }

    public static void setService(ListeningExecutorService service) {
        RemoteRequest.service = service;
    }

    /**
     * Fallback when no callback is given. It only prints to stdout, so the result or failure goes
     * nowhere else.
     */
    private static class DefaultFutureCallback<V> implements FutureCallback<V> {

        @Override
        public void onFailure(Throwable throwable) {
            System.out.println("failure!!");
        }

        @Override
        public void onSuccess(V result) {
            System.out.println("success!!");
        }

    }
}
