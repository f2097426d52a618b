/*
 * Builds REST URLs for RemoteObject instances and sends GET, POST, PUT and DELETE calls through
 * RestClientFactory and BaseRestClient. Each response arrives as a list of string chunks, which
 * the code joins and turns back into objects with the object's deserialize or deserializeArray.
 * There are two routes to a call. Object-based static methods derive the URL from the object's
 * nested-route parent chain and its suffix. Request-based methods take a RemoteRequest, usually
 * built by RemoteRequestBuilder, and request() dispatches it after the class's router adapter
 * preprocesses it. Each *InBackground method submits work to one shared static executor; most turn
 * a 401 into UnauthorizedException after notifying the global auth-failure callback, then either
 * block and call the callbacks directly in inline mode or register them on the future.
 */
package com.branenia.rails_droid;

import com.branenia.rails_droid.http.BaseRestClient;
import com.branenia.rails_droid.http.IRouterAdapter;
import com.branenia.rails_droid.http.RequestMethod;
import com.branenia.rails_droid.http.RestClientFactory;
import com.branenia.rails_droid.http.RouterAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;

/**
 * An instance describes one call: path, headers, scope query, parameters, verb, body, suffix and a
 * context object. The static methods either consume such an instance or build the URL from a
 * RemoteObject directly.
 */
public class RemoteRequest {

	/**
	 * Count quoted in the message of the CircularReferenceException that buildUrl throws when a
	 * parent chain runs too deep.
	 */
	private static final int MAX_REF = 20;
	
	/**
	 * Request path. buildUrlFromRemoteRequest treats it as relative unless it parses as an
	 * absolute URI. applyObjectId appends the context's object id to it in place.
	 */
	private String path;
	private Map<String, String> headers;
	/**
	 * Scope text passed to deserialize and deserializeArray in request(). The builder also copies
	 * it into the "scope" parameter when sendQueryScopeInRequest is set.
	 */
	private String query;
	/**
	 * Name/value pairs that Utilities.constructQueryParam writes into the query string in
	 * buildUrlFromRemoteRequest.
	 */
	private Map<String, String> parameters;

	/**
	 * HTTP verb as text. request() upper-cases it before comparing with the RequestMethod names,
	 * so "get" and "GET" both match, but a null value fails at that comparison.
	 */
	private String requestMethod;
	
	/**
	 * Explicit request body. When it is non-empty, sendPostOrPut sends it instead of serializing
	 * the context.
	 */
	private String payload = "";

	private String objectNameMapping = "";

	/**
	 * Flag copied from the builder; createRemoteRequest reads it to decide whether the query is
	 * also sent as the "scope" parameter.
	 */
	private boolean sendQueryScopeInRequest = true;

	/**
	 * Supplies the object id, the auto-id flag and the serialized body for POST, PUT and DELETE.
	 * sendPostOrPut dereferences it without a null check, so those verbs need a context.
	 */
	private RemoteRequestContext context;

	/**
	 * Shared by every background method: a fixed pool of two threads, so at most two calls run at
	 * once and later submissions wait in the pool's queue.
	 */
	private static ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(2));
	private static Log log = LogFactory.getLog(RemoteRequest.class);
	/**
	 * Extension that buildUrlFromRemoteRequest appends after a dot; null and empty both mean no
	 * extension.
	 */
	private String suffix;

    /**
     * Builds the member URL of an object as text. If the object's class has a router adapter with
     * a non-empty base path, the result is that adapter's fully qualified base path, "/" and the
     * id, and the parent chain is ignored. Otherwise it walks getParentObjectInNestedRoute upward
     * from the object, reverses the chain, and appends "/mapping/id" for each link onto the
     * default adapter's base path plus requestPrefix(methodName). An object without an id
     * contributes an empty id, which leaves a trailing slash.
     */
    private static String buildUrl(RemoteObject object, String methodName) throws MalformedURLException, CircularReferenceException {
        RouterAdapter adapter = RemoteRailsConfig.getRouterAdapterByClass(object.getClass());
        String res = RemoteRailsConfig.getInstance().getDefaultRouterAdapter().getFullyQuallifiedBasePath() + object.requestPrefix(methodName);
        String uriString = "";
        if(adapter != null && adapter.getBasePath() != null && !adapter.getBasePath().isEmpty()) {
            // resolve given route adapter, ignoring parent relationship.
            String idString = object.getObjectId() != null ? object.getObjectId().stringify() : "";
            uriString = uriString + adapter.getFullyQuallifiedBasePath()+"/"+idString;
            return uriString;
        }
        else {
            // Holds the chain child first, as it is walked; reversed before the path is assembled.
            List<RemoteObject> multipartRoute = new ArrayList<RemoteObject>();
            // Records every parent reached so far, so a parent seen twice can be detected.
            List<RemoteObject> processed = new ArrayList<RemoteObject>();
            RemoteObject curObject = object;
            int refCount = 0;
            while (curObject != null) {
                multipartRoute.add(curObject);
                curObject = curObject.getParentObjectInNestedRoute();
                // A parent that has already appeared means the chain loops back on itself; without
                // this check the walk would never end.
                if (processed.contains(curObject)) {
                    throw new CircularReferenceException("Hit a circular reference.");
                }

                // Hard cap on the chain length: once refCount reaches 10 the walk throws even when
                // no object repeats.
                if (refCount >= 10) {
                    throw new CircularReferenceException("Seen "+MAX_REF+" references...");
                }
                processed.add(curObject);
                refCount++;
            }

            if (multipartRoute.isEmpty()) {
                return res;
            } else {
                // Reversing puts the outermost parent first. Example: a comment whose parent is a
                // post; if their requestMapping values are "posts" and "comments" and their ids
                // stringify to "5" and "9", res ends as base + "/posts/5/comments/9".
                Collections.reverse(multipartRoute);
                for (RemoteObject part : multipartRoute) {
                    String partialPath = part.requestMapping();
                    String idString = part.getObjectId() != null ? part.getObjectId().stringify() : "";
                    res = res + "/" + partialPath + "/" + idString;
                }
            }

        }
        return res;

    }

    /**
     * POST targets the collection, so everything after the last "/" is dropped: ".../comments/9"
     * and ".../comments/" both become ".../comments". Then "." and the suffix are added if one is
     * set, giving ".../comments.json" for suffix "json", and the URI is normalized.
     */
    private static URI buildPostUrl(RemoteObject object) throws MalformedURLException, URISyntaxException, CircularReferenceException {
        String uri = buildUrl(object, "POST");

        int endIndex = uri.lastIndexOf("/");
        uri = uri.substring(0, endIndex);
        URI newUri;
        String suffix = object.requestSuffix();
        if(suffix != null && !suffix.isEmpty()){
        	newUri = new URI(uri+"."+suffix);
        } else{
        	newUri = new URI(uri);
        }
        return newUri.normalize();
    }

    /**
     * Turns a RemoteRequest into a full URI in three steps: prefix a relative path with the
     * configured base URL, add the suffix, then add the query string built from the parameters.
     * Returns null when the combined text is not a valid URI; the parse error is only printed.
     */
    public static URI buildUrlFromRemoteRequest(RemoteRequest request){
        if(RemoteRailsConfig.DEBUG) {
            log.info("DEBUG building url. Remote request: "+ ReflectionToStringBuilder.toString(request));
        }
        String uriString = "";
        try {
            // A null path is treated as empty, which parses as a relative URI, so the result is
            // just the configured base URL plus any suffix and parameters.
            String absoluteUrlSpecified =  (request.getPath() == null)? "" : request.getPath();
            URI absoluteUrl = new URI(absoluteUrlSpecified);
            if(!absoluteUrl.isAbsolute()) {
                uriString = RemoteRailsConfig.getInstance().getUrlWithoutPath() + absoluteUrl.normalize().toString();
                if(RemoteRailsConfig.DEBUG) {
                    log.info("DEBUG building url. There's no host. System url: "+ RemoteRailsConfig.getInstance().getUrlWithoutPath()
                            + ", path: " + absoluteUrl.normalize().toString());
                }
            }
            else {
                uriString = absoluteUrl.normalize().toString();
            }
        } catch (URISyntaxException e) {
            // Path text that does not parse is appended raw, without normalization. The second
            // parse below may still fail, and then the method returns null.
            uriString = RemoteRailsConfig.getInstance().getUrlWithoutPath() + request.getPath();
            if(RemoteRailsConfig.DEBUG) {
                log.info("DEBUG building url. Combining the system wide url and the path on remote request: " +uriString);
            }
        }

        StringBuilder sb = new StringBuilder();
        try {
            URI uri = new URI(uriString);
            if(request.getSuffix() != null && !request.getSuffix().isEmpty()) {
                // Finds the first dot in the path component only, so dots in the host do not
                // count. A dot at position 0 is ignored because of the idx > 0 test.
                int idx = uri.getPath().indexOf(".");
                String ext = "";
                if(idx>0) {
                    ext = uri.getPath().substring(idx + 1);
                }
                if(RemoteRailsConfig.DEBUG) {
                    log.info("DEBUG building url. Existing extension of url is: " + ext);
                }
                // Worked cases with suffix "json": path "/users" has no dot, ext stays "", so
                // ".json" is appended; path "/files/v1.2/list" gives ext "2/list", which contains
                // "/", so no suffix is added.
                if(!ext.contains("/")) { // otherwise it's showing an extension on the object id.
                    uriString = uriString + "."+request.getSuffix();
                } else {
                    if (RemoteRailsConfig.DEBUG) {
                        log.info("DEBUG building url. Not applying suffix " + request.getSuffix());
                    }
                }
            }

            // Parameters are added after the suffix, so the extension stays in the path, ahead of
            // the "?".
            if(request.getParameters() != null && !request.getParameters().isEmpty()) {
                Utilities.constructQueryParam(request.getParameters(), sb);
            }

            // The "?" is added only when constructQueryParam wrote something, so an empty
            // parameter map leaves the URL without a query.
            if(sb.length() > 0) {
                uriString = uriString + "?"+sb.toString();
            }
            if(RemoteRailsConfig.DEBUG) {
                log.info("DEBUG building url. Result is: " + uriString);
            }
            return new URI(uriString);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * PUT targets the member URL from buildUrl with the id kept, plus an optional "." suffix; for
     * example ".../comments/9" becomes ".../comments/9.json".
     */
    private static URI buildPutUrl(RemoteObject object) throws MalformedURLException, URISyntaxException, CircularReferenceException {
        String uri = buildUrl(object, "PUT");
        URI newUri;
        String suffix = object.requestSuffix();
        if(suffix != null && !suffix.isEmpty()){
        	newUri = new URI(uri+"."+suffix);
        }else{
        	newUri = new URI(uri);
        }
        return newUri.normalize();
    }

    /**
     * Same shape as buildPutUrl but with the GET request prefix; delete also uses this URL, so
     * DELETE goes to the same member address as a fetch.
     */
    private static URI buildFetchUrl(RemoteObject object) throws URISyntaxException, MalformedURLException, UnsupportedEncodingException, CircularReferenceException {
        String uri = buildUrl(object, "GET");
        URI newUri;
        String suffix = object.requestSuffix();
        if(suffix != null && !suffix.isEmpty()){
        	newUri = new URI(uri+"."+suffix);
        }else{
        	newUri = new URI(uri);
        }
        return newUri.normalize();
    }

    /**
     * Keeps the query text as given apart from the whitespace replacement done in the
     * three-argument form.
     */
    private static URI buildFetchQueryUrl(RemoteObject object, String query) throws MalformedURLException, UnsupportedEncodingException, URISyntaxException, CircularReferenceException {
        return buildFetchQueryUrl(object,query, false);
    }

	/**
	 * Builds the collection URL (last segment dropped as in buildPostUrl, suffix added) followed
	 * by the query. With removeSpacesAndEncode, the query is split into pairs, pairs with an empty
	 * name or value are dropped, and the remaining pairs are re-encoded with URLEncoder. A null or
	 * empty query returns the bare collection URL.
	 */
	private static URI buildFetchQueryUrl(RemoteObject object, String query, boolean removeSpacesAndEncode)
			throws MalformedURLException, UnsupportedEncodingException, URISyntaxException, CircularReferenceException {
		String uri = buildUrl(object, "GET");

		int endIndex = uri.lastIndexOf("/");
		uri = uri.substring(0, endIndex);
		String suffix = object.requestSuffix();
		if (suffix != null && !suffix.isEmpty()) {
			uri = uri + "." + suffix;
		}
		if (query != null && query.length() != 0) {
			String uriwithoutQueryParams = uri;
			// Replacing whitespace first lets new URI(uri) parse, since a raw space is illegal in
			// a URI; "name=John Smith" becomes "name=John%20Smith".
			query = query.replaceAll("\\s", "%20");
			uri = uri + "?" + query;
			// Used to validate the query and as input to URLEncodedUtils.parse; the URI actually
			// returned is rebuilt from uriwithoutQueryParams.
			URI uri2 = new URI(uri);
			
			if (removeSpacesAndEncode) {
				String encodedQuery = "";
				// parse decodes each pair, so "%20" turns back into a space, which URLEncoder then
				// encodes as "+". Example: "name=John%20Smith&x=" yields "name=John+Smith", with x
				// dropped for its empty value.
				List<NameValuePair> params = URLEncodedUtils.parse(uri2, "UTF-8");
				for (NameValuePair param : params) {
					if (param.getName() == null || param.getName().length() == 0 ||
							param.getValue() == null || param.getValue().length() == 0) {
						continue;
					}
                    String encodedName = URLEncoder.encode(param.getName(), "UTF-8");
                    String encodedValue = URLEncoder.encode(param.getValue(), "UTF-8");
					if (encodedQuery.length() > 0) {
						encodedQuery += "&" + encodedName + "=" + encodedValue;
					} else {
						encodedQuery += encodedName + "=" + encodedValue;
					}
				}
				uriwithoutQueryParams += "?" + encodedQuery;
			} else {
				uriwithoutQueryParams += "?" + query;
			}
			uri2 = new URI(uriwithoutQueryParams);
			return uri2;
		} else {
			return new URI(uri);
		}
	}

	/**
	 * GETs the object's member URL, joins the response chunks into one string and deserializes it
	 * with the object's own deserialize, cast to the caller's type. Returns null when the client
	 * returns null or an empty list. Every checked failure, including a looping parent chain, is
	 * rethrown as RemoteRequestException with the original as cause.
	 */
	public static <V extends RemoteObject> V fetch(V object) throws RemoteRequestException {
		V result = null;
		try {
			List<String> stringResult = RestClientFactory.getInstance().get(buildFetchUrl(object));

			if (stringResult != null && !stringResult.isEmpty()) {
				String responseString = "";
				// Chunks are joined without separators, in list order.
				for (String r : stringResult) {
					responseString += r;
				}

				return (V) object.deserialize(responseString);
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
		return result;

	}

	/**
	 * Same as fetch, but the client builds the URL from the given RemoteRequest; the object serves
	 * only as the deserializer. CircularReferenceException cannot occur here because no parent
	 * chain is walked.
	 */
	public static <V extends RemoteObject> V fetchUsingRemoteRequest(V object,
			RemoteRequest remoteRequest) throws RemoteRequestException {
		V result = null;
		try {
			List<String> stringResult = RestClientFactory.getInstance().get(
					remoteRequest);

			if (stringResult != null && !stringResult.isEmpty()) {
				String responseString = "";
				for (String r : stringResult) {
					responseString += r;
				}

				return (V) object.deserialize(responseString);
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
		}
		return result;

	}
	
    /**
     * Runs fetch on the shared executor. A 401 first notifies the global auth-failure callback, if
     * one is set, and then fails the future with UnauthorizedException; other failures propagate
     * unchanged. In inline mode the caller blocks on get() and the callbacks run directly on its
     * thread; otherwise they are registered on the future.
     */
    public static <V> void fetchInBackground(final RemoteObject object, IAPFutureCallback<V> futureCallback, IAPFutureCallback<V>... optionalFutureCallbacks) {
        ListenableFuture<V> future = RemoteRequest.getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V result = null;
                try {
                    result = (V) RemoteRequest.fetch(object);
                } catch (RemoteRequestException e) {
                    if(e.getStatusCode() == 401) {
                        if(RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));

                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    }
                    else {
                        throw e;
                    }

                }
                return result;
            }
        });

        // In inline mode futureCallback is used without a null check, so it must be non-null. The
        // ExecutionException passed on wraps the task's exception, for example the
        // UnauthorizedException thrown above.
        if(RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V result = future.get();
                futureCallback.finished(result, null);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    callback.finished(result, null);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    callback.finished(null, e);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    callback.finished(null, e);
                }
            }

        } else {
            // Optional callbacks are attached only together with a non-null primary callback; with
            // a null primary, only DefaultFutureCallback is attached and any optional ones are
            // ignored.
            if (futureCallback != null) {
                Futures.addCallback(future, futureCallback);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    Futures.addCallback(future, callback);
                }
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    /**
     * GETs the collection URL with the query attached (no re-encoding) and decodes the joined
     * response with deserializeArray. Returns null on an empty response and wraps every checked
     * failure in RemoteRequestException.
     */
    public static <V> List<V> fetchWithQuery(String query, RemoteObject remoteObject) throws RemoteRequestException {

        List<V> result = null;
        try {
            URI uri = buildFetchQueryUrl(remoteObject, query);
            List<String> stringResult = RestClientFactory.getInstance().get(uri);

            if(stringResult!=null
                    && !stringResult.isEmpty()){
                String responseString = "";
                for(String r : stringResult){
                    responseString+= r;
                }

                return (List<V>)remoteObject.deserializeArray(responseString);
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
        return result;

    }

	/**
	 * List counterpart of fetchUsingRemoteRequest: the client builds the URL from remoteRequest
	 * and remoteObject only supplies deserializeArray.
	 */
	public static <V> List<V> fetchWithQueryUsingRemoteRequest(
			RemoteObject remoteObject, RemoteRequest remoteRequest)
			throws RemoteRequestException {

		List<V> result = null;
		try {
			List<String> stringResult = RestClientFactory.getInstance().get(
					remoteRequest);

			if (stringResult != null && !stringResult.isEmpty()) {
				String responseString = "";
				for (String r : stringResult) {
					responseString += r;
				}

				return (List<V>)remoteObject.deserializeArray(responseString);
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
		}
		return result;

	}

    /**
     * Background form of fetchWithQuery, with the same 401 handling and callback rules as
     * fetchInBackground; the resulting list reaches the callbacks through an unchecked cast to V.
     */
    public static <V> void fetchWithQueryInBackground(final String query, final RemoteObject remoteObject,
                                                      IAPFutureCallback<V> futureCallback, IAPFutureCallback<V>... optionalFutureCallbacks){
        ListenableFuture<V> future = RemoteRequest.getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V result = null;
                try {
                    result = (V) RemoteRequest.fetchWithQuery(query, remoteObject);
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

                return result;
            }
        });
        if(RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V result = future.get();
                futureCallback.finished(result, null);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    callback.finished(result, null);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    callback.finished(null, e);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    callback.finished(null, e);
                }
            }

        } else {
            if (futureCallback != null) {
                Futures.addCallback(future, futureCallback);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    Futures.addCallback(future, callback);
                }
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
	}

	/**
	 * Background form of fetchWithQueryUsingRemoteRequest; callback delivery follows
	 * handleCallbacks, so the inline/async split matches the other background methods.
	 */
	public static <V> void fetchWithQueryInBackgroundUsingRemoteRequest(
			final RemoteObject remoteObject, final RemoteRequest remoteRequest,
			IAPFutureCallback<V> futureCallback,
			IAPFutureCallback<V>... optionalFutureCallbacks) {

		ListenableFuture<V> future = RemoteRequest.getService().submit(
				new Callable<V>() {
					@Override
					public V call() throws Exception {
						V result = null;
						try {
							result = (V) RemoteRequest.fetchWithQueryUsingRemoteRequest(
									remoteObject, remoteRequest);
						} catch (RemoteRequestException e) {
							if (e.getStatusCode() == 401) {
								if (RestClientFactory.getAuthFailureCallback() != null) {
									RestClientFactory.getAuthFailureCallback()
											.finished(
													null,
													new UnauthorizedException(
															"Not authorized.",
															e));

								}
								throw new UnauthorizedException(
										"Not authorized.", e);
							} else {
								throw e;

							}

						}
						return result;
					}
				});

        handleCallbacks(future, futureCallback, optionalFutureCallbacks);
	}

    /**
     * Like fetchWithQuery, but it does no deserialization: it returns the joined response text
     * with surrounding whitespace trimmed. The cast to V is unchecked, so callers must use String
     * for V or get ClassCastException where the result is assigned.
     */
    public static <V> V fetchRawSingleResultWithQuery(String query, RemoteObject remoteObject) throws RemoteRequestException {

        V result = null;
        try {
            URI uri = buildFetchQueryUrl(remoteObject, query);
            List<String> stringResult = RestClientFactory.getInstance().get(uri);

            if(stringResult!=null
                    && !stringResult.isEmpty()){
                String responseString = "";
                for(String r : stringResult){
                    responseString+= r;
                }
                responseString = responseString.trim();
                return (V)responseString;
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
        return result;

    }

    /**
     * Background form of fetchRawSingleResultWithQuery with a single callback; a null callback
     * falls back to DefaultFutureCallback only in non-inline mode.
     */
    public static <V> void fetchRawSingleResultWithQueryInBackground(final String query, final RemoteObject remoteObject, IAPFutureCallback<V> futureCallback){

        ListenableFuture<V> future = RemoteRequest.getService().submit(new Callable<V>() {

            @Override
            public V call() throws Exception {
                V result = null;
                try {
                    result = RemoteRequest.fetchRawSingleResultWithQuery(query, remoteObject);
                } catch (RemoteRequestException e) {
                    if(e.getStatusCode() == 401) {
                        if(RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));

                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    }
                    else {
                        throw e;
                    }
                }

                return result;
            }
        });

        if(RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V result = future.get();
                futureCallback.finished(result, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            }

        }
        else {
            if (futureCallback != null) {
                Futures.addCallback(future, futureCallback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    /**
     * Alias of fetch with an unchecked cast of the fetched object to V.
     */
    public static <V> V reload(RemoteObject object) throws RemoteRequestException {
        return (V) fetch(object);
    }

    /**
     * Background form of reload, with the same 401 mapping as fetchInBackground; it takes optional
     * callbacks but passes only futureCallback its result.
     */
    public static <V> void reloadInBackground(final RemoteObject remoteObject, IAPFutureCallback<V> futureCallback, IAPFutureCallback<V>... optionalFutureCallbacks) {
        ListenableFuture<V> future = RemoteRequest.getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V refreshedRemoteObject = null;
                try {
                    refreshedRemoteObject = (V) RemoteRequest.fetch(remoteObject);
                } catch (RemoteRequestException e) {
                    if(e.getStatusCode() == 401) {
                        if(RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));

                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    }
                    else {
                        throw e;
                    }
                }

                return refreshedRemoteObject;
            }
        });

        if(RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V result = future.get();
                futureCallback.finished(result, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            }

        }
        else {

            if (futureCallback != null) {
                Futures.addCallback(future, futureCallback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }

    }

	/**
	 * Picks the verb from the object: POST when the object is not auto-id, PUT when it is auto-id
	 * and has an id, and POST for an auto-id object that has no id yet. The response is
	 * deserialized into the returned object; an empty response returns null.
	 */
	@Deprecated
	public static <V> V save(RemoteObject remoteObject)
			throws RemoteRequestException {
		V result = null;
		String objectSerializedAsJson = remoteObject.serialize();
		log.info("Saving object: " + objectSerializedAsJson);
		List<String> stringResult = null;

		try {
			if (!remoteObject.getIsAutoId()) {
				stringResult = RestClientFactory.getInstance().post(
						buildPostUrl(remoteObject), objectSerializedAsJson);
			} else if (remoteObject.getObjectId() != null && remoteObject.getObjectId().length() > 0) {
				stringResult = RestClientFactory.getInstance().put(
						buildPutUrl(remoteObject), objectSerializedAsJson);
			} else {
				stringResult = RestClientFactory.getInstance().post(
						buildPostUrl(remoteObject), objectSerializedAsJson);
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

		if (stringResult != null && !stringResult.isEmpty()) {
			String responseString = "";
			for (String r : stringResult) {
				responseString += r;
			}

			return (V) remoteObject.deserialize(responseString);
		}
		return result;

	}

	/**
	 * Runs save on the shared executor, with the same 401 mapping and inline/async callback
	 * delivery as fetchInBackground.
	 */
	public static <V> void saveInBackground(final RemoteObject remoteObject,
         IAPFutureCallback<V> futureCallback) {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V o = null;
                try {
                    o = RemoteRequest.save(remoteObject);
                } catch (RemoteRequestException e) {
                    if(e.getStatusCode() == 401) {
                        if(RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));

                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    }
                    else {
                        throw e;
                    }
                }
                return o;
            }
        });

        if(RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V result = future.get();
                futureCallback.finished(result, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            }

        }
        else {

            if (futureCallback != null) {
                Futures.addCallback(future, futureCallback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

	/**
	 * Sends DELETE to the member URL from buildFetchUrl, id and suffix included, and ignores any
	 * response body; checked failures become RemoteRequestException.
	 */
	public static void delete(RemoteObject remoteObject)
			throws RemoteRequestException {
		try {
			BaseRestClient.delete(buildFetchUrl(remoteObject));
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

	/**
	 * Runs delete on the shared executor; on success the future completes with null, since delete
	 * returns nothing.
	 */
	public static <V> void deleteInBackground(final RemoteObject remoteObject,
         IAPFutureCallback<V> futureCallback) {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                V result = null;
                try {
                    RemoteRequest.delete(remoteObject);
                } catch (RemoteRequestException e) {
                    if(e.getStatusCode() == 401) {
                        if(RestClientFactory.getAuthFailureCallback() != null) {
                            RestClientFactory.getAuthFailureCallback().finished(null, new UnauthorizedException("Not authorized.", e));

                        }
                        throw new UnauthorizedException("Not authorized.", e);
                    }
                    else {
                        throw e;
                    }
                }
                return result;
            }
        });

        if(RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V result = future.get();
                futureCallback.finished(result, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            }

        }
        else {

            if (futureCallback != null) {
                Futures.addCallback(future, futureCallback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

	/**
	 * Hands the credentials to BaseRestClient.authenticate with the given verb. Only
	 * SocketException is rethrown as RemoteRequestException; IOException, URISyntaxException and
	 * JSONException are printed, and the method then returns null, so callers must treat null as
	 * no response.
	 */
	public static List<String> authenticate(URI uri, Map<String, String> params, Map<String, String> headers, String method) throws RemoteRequestException {
		List<String> response = null;
        try {
            response = BaseRestClient.authenticate(uri, params, headers, method);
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

    /**
     * Calls BaseRestClient.deauthenticate and wraps any IOException in RemoteRequestException.
     */
    public static List<String> deauthenticate(URI uri) throws RemoteRequestException {
        List<String> response = null;
        try {
            response = BaseRestClient.deauthenticate(uri);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RemoteRequestException(e.getMessage(), e);
        }

        return response;
    }

    /**
     * Runs deauthenticate on the shared executor and completes with null. There is no 401 mapping
     * here, so any failure reaches the callbacks unchanged.
     */
    public static <V> void deauthenticateInBackground(final URI uri, IAPFutureCallback<V> futureCallback) throws RemoteRequestException {
        ListenableFuture<V> future = getService().submit(new Callable<V>() {
            @Override
            public V call() throws Exception {
                RemoteRequest.deauthenticate(uri);
                return null;
            }
        });

        if(RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V result = future.get();
                futureCallback.finished(result, null);
            } catch (InterruptedException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
            }

        }
        else {
            if (futureCallback != null) {
                Futures.addCallback(future, futureCallback);
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

	/**
	 * Runs request() on the shared executor and completes with the item it stored in
	 * remoteRequestResult, cast to T. request() prints most failures instead of throwing, so the
	 * future usually succeeds, possibly with a null item; an unsupported verb throws
	 * IllegalStateException and fails it. The assert is checked only when assertions are enabled.
	 */
	public static <T, E> void requestInBackground(final Class<? extends RemoteObject> clazz, final RemoteRequest remoteRequest,
			final String payload, final RemoteRequestResult<E> remoteRequestResult, IAPFutureCallback<T> futureCallback,
			IAPFutureCallback<T>... optionalFutureCallbacks) {
		
		ListenableFuture<T> future = getService().submit(new Callable<T>() {
			@Override
			public T call() throws Exception {
				request(clazz, remoteRequest, payload, remoteRequestResult);
				assert(remoteRequestResult.getItem() != null);
				return (T) remoteRequestResult.getItem();
			}
		});

        handleCallbacks(future, futureCallback, optionalFutureCallbacks);
    }

	public static <T, E> void requestWithRouterAdapter(final Class<? extends RemoteObject> clazz, final IRouterAdapter adapter, final String payload,
			final RemoteRequestResult<E> remoteRequestResult) {
		throw new IllegalStateException();
	}

	/**
	 * Appends the context's object id to the path, then sends DELETE; an IOException becomes
	 * RemoteRequestException.
	 */
	private static <T, E> void sendDelete(RemoteRequest remoteRequest) throws RemoteRequestException {
		try {
			BaseRestClient.delete(applyObjectId(remoteRequest));
		} catch(IOException e){
			throw new RemoteRequestException(e.getMessage(), e);
		}
	}
	
	/**
	 * Sends the request body: the explicit payload when non-empty, otherwise the context's
	 * serialization. It picks POST or PUT from the context's auto-id flag and id with the same
	 * rule as save, then deserializes the response into the context's type. The return type E is
	 * unchecked, and the result is null when the response is empty.
	 */
	private static <T,E> E sendPostOrPut(RemoteRequest remoteRequest) throws RemoteRequestException{
		T result = null;
    	String objectSerializedAsJson = "";
    	if(remoteRequest.getPayload() != null && !remoteRequest.getPayload().isEmpty()){
    		objectSerializedAsJson = remoteRequest.getPayload();
    	} else {
    		objectSerializedAsJson = remoteRequest.getContext().serialize();
    	}
		log.info("saving object: " + objectSerializedAsJson);
		List<String> stringResult = null;

		try {
			if (!remoteRequest.getContext().getIsAutoId()) {
				stringResult = RestClientFactory.getInstance().post(
						remoteRequest, objectSerializedAsJson);
			} else if (remoteRequest.getContext().getObjectId() != null && remoteRequest
                    .getContext().getObjectId().length() > 0) {
				log.info(" object id: " + remoteRequest.getContext().getObjectId());
				stringResult = RestClientFactory.getInstance().put(
						remoteRequest, objectSerializedAsJson);
			} else {
				stringResult = RestClientFactory.getInstance().post(
						remoteRequest, objectSerializedAsJson);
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
		}

		if (stringResult != null && !stringResult.isEmpty()) {
			String responseString = "";
			for (String r : stringResult) {
				responseString += r;
			}

			result = (T) remoteRequest.getContext().deserialize(responseString);
		}
		return (E) result;
	}
	
	/**
	 * Mutates the given request's path rather than copying it and returns the same instance; path
	 * "/comments" with id "9" becomes "/comments/9". A null context or an empty id leaves the path
	 * unchanged. Each call appends again, so it must run only once per send.
	 */
	private static RemoteRequest applyObjectId( RemoteRequest remoteRequest){
		if(remoteRequest.getContext()!=null){
			ObjectId objectId = remoteRequest.getContext().getObjectId();
			if(objectId!=null && !objectId.stringify().isEmpty()){
				remoteRequest.setPath(remoteRequest.getPath()+"/"+objectId.stringify());
			}
		}
		return remoteRequest;
	}
	
	/**
	 * Sends a RemoteRequest and stores the decoded outcome in remoteRequestResult. If the result
	 * class can hold a List, GET decodes with deserializeArray and POST or PUT go through
	 * sendPostOrPut. Otherwise GET decodes a single object, POST and PUT behave as above, and
	 * DELETE sends with no result. Any other verb throws IllegalStateException; every other
	 * failure is printed and leaves the item unset.
	 */
	public static <T, E> void request(Class<? extends RemoteObject> clazz, RemoteRequest remoteRequest,
			final String payload, RemoteRequestResult<E> remoteRequestResult)
	{

        if(RemoteRailsConfig.DEBUG) {
            log.info("DEBUG request: "+ReflectionToStringBuilder.toString(remoteRequest));
            log.info("DEBUG request result: "+ReflectionToStringBuilder.toString(remoteRequestResult));
        }
		// The adapter may rewrite the request, so every later step reads preProcessedRequest
		// rather than the argument.
		RouterAdapter adapter = RemoteRailsConfig.getRouterAdapterByClassOrUseDefaultAdapter(clazz);
		RemoteRequest preProcessedRequest = adapter.preProcessRemoteRequest(remoteRequest);
		// isAssignableFrom(List.class) is true for List, Collection, Iterable and Object, so a
		// result class of Object also takes this list path.
		if(remoteRequestResult.getClazz()!=null
				&& remoteRequestResult.getClazz().isAssignableFrom(List.class)) {
            List<T> result = null;
			
			if (preProcessedRequest.getRequestMethod().toUpperCase().equals(RequestMethod.GET.name())) {
				try {
					List<String> stringResult = RestClientFactory.getInstance().get(applyObjectId(preProcessedRequest));
					if (stringResult != null && !stringResult.isEmpty()) {
						String responseString = "";
						for (String r : stringResult) {
							responseString += r;
						}

						// newInstance needs clazz to have an accessible no-arg constructor; if it
						// does not, the exception is printed and result stays null. The request's
						// query is passed as the scope for decoding.
						result = (List<T>)clazz.newInstance().deserializeArray(preProcessedRequest.getQuery(), responseString);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RemoteRequestException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (result != null) {
                    remoteRequestResult.setItem((E) result);
                }
			}
			else if (preProcessedRequest.getRequestMethod().toUpperCase().equals(RequestMethod.POST.name()) || preProcessedRequest.getRequestMethod().toUpperCase().equals(RequestMethod.PUT.name())) {
                try {
                	
                    T item = sendPostOrPut(applyObjectId(preProcessedRequest));
                    if(item != null) {
                        remoteRequestResult.setItem((E) item);
                    }

                } catch (RemoteRequestException e) {
                    e.printStackTrace();
                }

			}
			
			else {
				// The list path has no DELETE case, so a DELETE whose result class can hold a List
				// ends here.
				throw new IllegalStateException();
			}

		} else {

            T result = null;
            if (preProcessedRequest.getRequestMethod().toUpperCase().equals(RequestMethod.GET.name())) {
				try {
					List<String> stringResult = RestClientFactory.getInstance().get(applyObjectId(preProcessedRequest));
					if (stringResult != null && !stringResult.isEmpty()) {
						String responseString = "";
						for (String r : stringResult) {
							responseString += r;
						}

						result = (T)clazz.newInstance().deserialize(preProcessedRequest.getQuery(),responseString);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RemoteRequestException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

            } else if (preProcessedRequest.getRequestMethod().toUpperCase().equals(RequestMethod.POST.name()) || preProcessedRequest.getRequestMethod().toUpperCase().equals(RequestMethod.PUT.name())) {
                try {
                	result = sendPostOrPut(applyObjectId(preProcessedRequest));
                    if(result != null) {
                        remoteRequestResult.setItem((E) result);
                    }

                } catch (RemoteRequestException e) {
                    e.printStackTrace();
                }

			} else if (preProcessedRequest.getRequestMethod().toUpperCase().equals(RequestMethod.DELETE.name())) {
			    try { 
			    	// sendDelete applies the object id itself, so the preprocessed request is
			    	// passed without calling applyObjectId here.
			    	sendDelete(preProcessedRequest);			    	
			    } catch(RemoteRequestException e){
			    	e.printStackTrace();
			    }
			} else {
				throw new IllegalStateException();
			}

            // Only a non-null result is stored, so a failed or empty call never overwrites an item
            // already set on remoteRequestResult.
            if(result != null) {
                remoteRequestResult.setItem((E) result);
            }
        }
        if(RemoteRailsConfig.DEBUG && remoteRequestResult.getItem() == null) {
            log.info(">> There's no result assigned.");
        }
	}

    /**
     * Shared delivery for background futures. In inline mode it blocks on get() and calls the
     * primary callback and every optional callback directly with either the result or the
     * exception. Otherwise it registers them on the future, with DefaultFutureCallback as the
     * fallback when there is no primary callback.
     */
    private static <V> void handleCallbacks(ListenableFuture<V> future, IAPFutureCallback<V> futureCallback, IAPFutureCallback<V>... optionalFutureCallbacks) {
        if(RemoteRailsConfig.getInstance().getInlineMode()) {
            try {
                V result = future.get();
                futureCallback.finished(result, null);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    callback.finished(result, null);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    callback.finished(null, e);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                futureCallback.finished(null, e);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    callback.finished(null, e);
                }
            }

        }
        else {
            if (futureCallback != null) {
                Futures.addCallback(future, futureCallback);
                for (IAPFutureCallback<V> callback : optionalFutureCallbacks) {
                    Futures.addCallback(future, callback);
                }
            } else {
                Futures.addCallback(future, new DefaultFutureCallback<V>());
            }
        }
    }

    /**
     * Attached when no callback is supplied; it prints a fixed marker to standard output and
     * discards both the result and the failure.
     */
    private static class DefaultFutureCallback<V> implements FutureCallback<V> {
        @Override
        public void onFailure(Throwable throwable) {
            System.out.println("failure!!");
        }

        @Override
        public void onSuccess(V o) {
            System.out.println("success!!");
        }
    }

	public static ListeningExecutorService getService() {
		return service;
	}

	/**
	 * Replaces the executor for all later submissions; this method does not shut down the previous
	 * pool.
	 */
	public static void setService(ListeningExecutorService service) {
		RemoteRequest.service = service;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Parses the stored path exactly as it is, without the base URL, suffix or parameters that
	 * buildUrlFromRemoteRequest adds.
	 */
	public URI getPathAsURI() throws URISyntaxException {
		return new URI(this.getPath());
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public void setContext(RemoteRequestContext context) {
		this.context = context;
	}
 
	/**
	 * Wraps the object in a new RemoteRequestContext; the map overload below does the same for a
	 * plain key/value context.
	 */
	public void setContext(RemoteObject context) {
		this.context = new RemoteRequestContext(context);
	}

	public void setContext(Map<String, String> context) {
		this.context = new RemoteRequestContext(context);
	}

	public RemoteRequestContext getContext() {
		return context;
	}

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

	public String getRequestMethod() {
		return requestMethod;
	}
	
	public String getObjectNameMapping() {
		return objectNameMapping;
	}

	public void setObjectNameMapping(String objectNameMapping) {
		this.objectNameMapping = objectNameMapping;
	}
	
	public boolean isSendQueryScopeInRequest() {
		return sendQueryScopeInRequest;
	}

	/**
	 * Sets the flag despite its getter-like name.
	 */
	public void isSendQueryScopeInRequest(boolean sendQueryScopeInRequest) {
		this.sendQueryScopeInRequest = sendQueryScopeInRequest;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;		
	}

    public String getSuffix() {
        return suffix;
    }

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * Collects settings through chained calls and produces a RemoteRequest in createRemoteRequest.
	 * The parameter map starts as an empty HashMap, so the add methods work before parameters(...)
	 * is ever called.
	 */
	public static class RemoteRequestBuilder {

		private String path;
		private Map<String, String> headers;
		/**
		 * Format pattern handed to Utilities.resolveParamsWithQueryPrefix by
		 * addToParametersUsingQueryPrefix. It is read when that method runs, so
		 * queryStringPrefix() must be called first to have any effect.
		 */
		private String queryStringPrefix = "query[%s]";
		private String query;
		private Map<String, String> parameters;

		private String requestMethod;

		private String objectNameMapping;

		private boolean sendQueryScopeInRequest = true;
		/**
		 * Starts empty, which buildUrlFromRemoteRequest treats the same as no suffix.
		 */
		private String suffix = "";
		private String payload = "";
		private RemoteRequestContext context;

		public RemoteRequestBuilder() {
			parameters = new HashMap<String, String>();
		}

		public RemoteRequestBuilder context(RemoteObject context) {
			this.context = new RemoteRequestContext(context);
			return this;
		}

		public RemoteRequestBuilder context(Map<String, String> context) {
			this.context = new RemoteRequestContext(context);
			return this;
		}

		public RemoteRequestBuilder path(String path) {
			this.path = path;
			return this;
		}

		public RemoteRequestBuilder headers(Map<String, String> headers) {
			this.headers = headers;
			return this;
		}

		public RemoteRequestBuilder query(String query) {
			this.query = query;
			return this;
		}

		public RemoteRequestBuilder objectNameMapping(String objectNameMapping) {
			this.objectNameMapping = objectNameMapping;
			return this;
		}

		/**
		 * Replaces the builder's map with the caller's map itself. Later add calls then write into
		 * that caller's map, and passing null makes every add method throw NullPointerException.
		 */
		public RemoteRequestBuilder parameters(Map<String, String> parameters) {
			this.parameters = parameters;
			return this;
		}

		public RemoteRequestBuilder addToParameters(Map<String, String> parameters) {
			this.parameters.putAll(parameters);
			return this;
		}

		public RemoteRequestBuilder addToParameters(String key, String value) {
			this.parameters.put(key, value);
			return this;
		}

		/**
		 * Resolves the given pairs through the current queryStringPrefix and merges them in; keys
		 * already present are overwritten.
		 */
		public RemoteRequestBuilder addToParametersUsingQueryPrefix(Map<String, String> parameters) {
			this.parameters.putAll(Utilities.resolveParamsWithQueryPrefix(queryStringPrefix, parameters));
			return this;
		}

		public RemoteRequestBuilder requestMethod(String requestMethod) {
			this.requestMethod = requestMethod;
			return this;
		}

		public RemoteRequestBuilder sendQueryScopeInRequest(boolean sendQueryScopeInRequest) {
			this.sendQueryScopeInRequest = sendQueryScopeInRequest;
			return this;
		}

        public RemoteRequestBuilder queryStringPrefix(String queryStringPrefix) {
            this.queryStringPrefix = queryStringPrefix;
            return this;
        }

        public RemoteRequestBuilder suffix(String suffix) {
			this.suffix = suffix;
			return this;
		}

		public RemoteRequestBuilder payload(String payload) {
			this.payload = payload;
			return this;
		}

		/**
		 * Copies the settings into a new RemoteRequest. The parameter map is handed over, not
		 * copied, so the builder and the request share one map from then on.
		 */
		public RemoteRequest createRemoteRequest() {
			RemoteRequest remoteRequest = new RemoteRequest();
			remoteRequest.setHeaders(headers);
			remoteRequest.setPath(path);
			// With query "active" and the flag set, the parameters gain scope=active, which
			// buildUrlFromRemoteRequest later passes to Utilities.constructQueryParam; calling
			// this again only overwrites the same key.
			if(sendQueryScopeInRequest && query!=null){
				addToParameters("scope",query);				
			}
			remoteRequest.setQuery(query);
			remoteRequest.isSendQueryScopeInRequest(sendQueryScopeInRequest);
			remoteRequest.setParameters(parameters);
			remoteRequest.setRequestMethod(requestMethod);
			remoteRequest.setContext(context);
			remoteRequest.setObjectNameMapping(objectNameMapping);
			remoteRequest.setSuffix(suffix);
			remoteRequest.setPayload(payload);
			return remoteRequest;
		}
	}

}
