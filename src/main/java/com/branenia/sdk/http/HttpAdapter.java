/*
 * Builds REST requests for remote objects from JSON-driven configuration maps. An HttpAdapter
 * holds one map per HTTP method (read, update, create, delete), named scope maps and base URL
 * parameters. createRemoteRequest and createRemoteRequestBuilder pick the map for the action or
 * method, join its incremental path onto the fully qualified base path, and attach its URL
 * parameters and payload template. preProcessRemoteRequest later trims GET parameters to the
 * allowed names. HttpAdapterBuilder assembles adapters in layers: createAdapter, then base JSON
 * over it, then object-level JSON over that, and each layer overwrites fields set by the one
 * before.
 */
package com.branenia.sdk.http;

import com.branenia.rails_droid.Actions;
import com.branenia.rails_droid.ArrayListTypeConverter;
import com.branenia.rails_droid.HashMapTypeConverter;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRequest;
import com.branenia.rails_droid.http.BaseRestRouterAdapter;
import com.branenia.rails_droid.http.RequestMethod;
import com.branenia.rails_droid.http.RouterAdapter;
import com.branenia.sdk.config.Config;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Router adapter whose request paths, parameters and payloads come from plain maps, usually parsed
 * from JSON, rather than from fixed routes; instances come only from HttpAdapterBuilder.
 */
public class HttpAdapter extends BaseRestRouterAdapter {

    private static Log log = LogFactory.getLog(HttpAdapter.class);

    /**
     * getPrefix and getQueryPrefix turn a null prefix or queryPrefix into an empty string; suffix,
     * collectionSelector and recordSelector are returned as stored and may be null.
     */
    private String prefix;
    private String suffix;
    private String collectionSelector;
    private String recordSelector;
    private String queryPrefix;

    private Map<String, Object> configurations = new HashMap<String, Object>();
    /**
     * Chosen by HTTP method in getConfigurations: read for GET and any unrecognised method, update
     * for PUT, create for POST, delete for DELETE. They start empty, so until
     * createObjectLevelHttpAdapterFromJson replaces them every key lookup yields null and paths
     * fall back to the base path plus a slash.
     */
    private Map<String, Object> readConfigurations = new HashMap<String, Object>();
    private Map<String, Object> updateConfigurations = new HashMap<String, Object>();
    private Map<String, Object> deleteConfigurations = new HashMap<String, Object>();
    private Map<String, Object> createConfigurations = new HashMap<String, Object>();
    /**
     * Keyed by query scope name; each value has the same shape as a per-method map and is used for
     * GET requests made with a non-empty scope.
     */
    private Map<String, Map<String, Object>> scopedConfigurations = new HashMap<String, Map<String, Object>>();


    /**
     * Each entry is a map with "name" and "value" keys. Base parameters are added to every read
     * request and always count as allowed names in preProcessRemoteRequest.
     */
    private List<Map<String, Object>> urlParameters = new ArrayList<Map<String, Object>>();

    public static final String JSON = "json";
    public static final String XML = "xml";
    public static final String FORM_ENCODED = "form-encoded";

    /**
     * Keys looked up in the configuration maps, matching the snake_case keys of the JSON they are
     * parsed from.
     */
    private static final String INCREMENTAL_PATH = "incremental_path";
    private static final String PATH_SELECTOR = "path_selector";
    private static final String BODY_FORMAT = "body_format";
    private static final String REQUEST_FIELD_LEVEL_MAPPINGS = "request_field_level_mappings";
    private static final String RESPONSE_FIELD_LEVEL_MAPPINGS = "response_field_level_mappings";
    private static final String FIELD_DEFINITION = "field_definition";
    private static final String FIELD_DEFINITION_NAME = "name";
    private static final String REMOTE_FIELD_NAME = "remote_field_name";
    private static final String INCREMENTAL_URL_PARAMETERS = "incremental_url_parameters";
    private static final String BODY_PAYLOAD_TEMPLATE = "body_payload_template";


    /**
     * Private so that adapters are made only by HttpAdapterBuilder, which sets host, port, path
     * and configurations.
     */
    private HttpAdapter() {}





    /**
     * Lookup order: the adapter registered for the object's exact runtime class, then the given
     * adapter, then the application URL from Config. Because the key is getClass(), a subclass
     * instance does not match its superclass's entry. MalformedURLException can come only from the
     * Config fallback's toURL call.
     */
    public static String requestBaseUrl(RemoteObject object, Map<Class, HttpAdapter> map, RouterAdapter httpAdapter) throws MalformedURLException {
        if(map.get(object.getClass()) != null) {
            return map.get(object.getClass()).getFullyQuallifiedBasePath();
        } else {
            if(httpAdapter != null) {
                return httpAdapter.getFullyQuallifiedBasePath();
            } else {
                return Config.getInstance().getAppUrl().toURL().toString();
            }

        }
    }


    /**
     * The method name is upper-cased before routing, so "get" reaches the read map. The result is
     * an empty string when the adapter is not an HttpAdapter or the chosen map has no
     * incremental_path.
     */
    public static String requestIncrementalPath(RemoteObject object, Map<Class, RouterAdapter> map,  RouterAdapter httpAdapter, String method) {
        String incrementalPath = "";
        Map<String, Object> configurations = getConfigurations(httpAdapter, method.toUpperCase());
        if(configurations != null && configurations.get(INCREMENTAL_PATH) != null) {
            incrementalPath = (String)configurations.get(INCREMENTAL_PATH);
        }
        log.info("Incremental path: " + incrementalPath);
        return incrementalPath;
    }


    /**
     * Matching is exact and case-sensitive: a name such as "put" in lower case falls through to
     * the read map. Null is returned only for adapters that are not HttpAdapter; a method string
     * of null throws NullPointerException.
     */
    private static Map<String, Object> getConfigurations(RouterAdapter adapter, String method) {
        if (adapter instanceof HttpAdapter) {
            if (method.equals("PUT")) {
                return ((HttpAdapter) adapter).getUpdateConfigurations();
            } else if (method.equals("POST")) {
                return ((HttpAdapter) adapter).getCreateConfigurations();
            } else if (method.equals("DELETE")) {
                return ((HttpAdapter) adapter).getDeleteConfigurations();
            } else {
                return ((HttpAdapter) adapter).getReadConfigurations();
            }
        }

        return null;
    }

    /**
     * Unlike requestIncrementalPath, this passes the method unchanged, so the caller must supply
     * it in upper case to reach the update, create or delete map. It returns null only if the
     * selected map field was set to null.
     */
    public Configuration getConfigurationsAsConfiguration(String method) {
        Map<String, Object> configuration = getConfigurations(this, method);
        if (configuration != null) {
            return new Configuration(configuration);
        } else {
            return null;
        }
    }


    /**
     * Returns the incremental path from the method's configuration, not this class's prefix field.
     */
    @Deprecated
    public static String requestPrefix(RemoteObject object, Map<Class, RouterAdapter> map,  RouterAdapter httpAdapter, String method) {
        return requestIncrementalPath(object, map, httpAdapter, method);
    }

    /**
     * Order here is the reverse of requestBaseUrl: the given adapter wins over the class map. An
     * empty string is returned only when neither exists; an adapter's suffix may itself be null.
     */
    public static String requestSuffix(RemoteObject object, Map<Class, HttpAdapter> map, HttpAdapter httpAdapter) {
        if(httpAdapter != null) {
            return httpAdapter.getSuffix();
        } else {
            if(map.get(object.getClass()) != null) {
                return map.get(object.getClass()).getSuffix();
            } else {
                return "";
            }
        }
    }


    /**
     * getQueryPrefix never returns null, so the result is either the registered adapter's query
     * prefix or an empty string.
     */
    public static String requestQueryPrefix(RemoteObject object, Map<Class, HttpAdapter> map) {
        if(map.get(object.getClass()) != null) {
            return map.get(object.getClass()).getQueryPrefix();
        } else {
            return "";
        }
    }

    /**
     * Only the scope is set on the builder before it is asked to create the wrangling for the
     * object.
     */
    public static ResponseWrangling createResponseWrangling(String scope, RemoteObject remoteObject) {
        ResponseWrangling.ResponseWranglingBuilder builder = new ResponseWrangling.ResponseWranglingBuilder();
        builder.scope(scope);
        return builder.create(remoteObject);
    }

    /**
     * Uses an empty string as the scope, the same value that selects read configurations elsewhere
     * in this class.
     */
    public static ResponseWrangling createResponseWrangling(RemoteObject remoteObject) {
        return createResponseWrangling("", remoteObject);
    }


    /**
     * Accepts the raw value of an incremental_url_parameters entry: null gives an empty map. Any
     * other value must be an ArrayList whose elements are HashMaps, or the casts throw
     * ClassCastException.
     */
    public static Map<String, String> normalizeParameter(Object param) {
        List<Map<String, Object>> urlParameters = new ArrayList<Map<String, Object>>();
        if(param != null) {
            for(Object o : (ArrayList) param) {
                Map<String, Object> newParam = (HashMap)o;
                urlParameters.add(newParam);
            }
        }
        return HttpAdapter.normalizeParameterFromList(urlParameters);
    }


    /**
     * Later entries with the same name replace earlier ones: [{name:"page", value:"1"},
     * {name:"page", value:"2"}] gives {page=2}. Values must be Strings or the cast throws; an
     * entry without "name" puts a null key.
     */
    public static Map<String, String> normalizeParameterFromList(List<Map<String, Object>> param) {
        Map<String, String> normalizedUrlParameters = new HashMap<String, String>();
        for(Map<String, Object> map : param) {
            normalizedUrlParameters.put((String)map.get("name"), (String)map.get("value"));
        }
        return normalizedUrlParameters;
    }


    public String getPrefix() {
        return prefix == null ? "" : prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }

    @Override
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getCollectionSelector() {
        return collectionSelector;
    }

    public void setCollectionSelector(String collectionSelector) {
        this.collectionSelector = collectionSelector;
    }

    public String getRecordSelector() {
        return recordSelector;
    }

    public void setRecordSelector(String recordSelector) {
        this.recordSelector = recordSelector;
    }

    public String getQueryPrefix() {
        return queryPrefix == null ? "" : queryPrefix;
    }

    public void setQueryPrefix(String queryPrefix) {
        this.queryPrefix = queryPrefix;
    }

    /**
     * The configuration getters return the stored map itself, so changes made through them alter
     * the adapter directly.
     */
    public Map<String, Object> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(Map<String, Object> configurations) {
        this.configurations = configurations;
    }


    public Map<String, Object> getReadConfigurations() {
        return readConfigurations;
    }

    public void setReadConfigurations(Map<String, Object> readConfigurations) {
        this.readConfigurations = readConfigurations;
    }

    public Map<String, Object> getUpdateConfigurations() {
        return updateConfigurations;
    }

    public void setUpdateConfigurations(Map<String, Object> updateConfigurations) {
        this.updateConfigurations = updateConfigurations;
    }

    public Map<String, Object> getCreateConfigurations() {
        return createConfigurations;
    }

    public void setCreateConfigurations(Map<String, Object> createConfigurations) {
        this.createConfigurations = createConfigurations;
    }

    public Map<String, Object> getDeleteConfigurations() {
        return deleteConfigurations;
    }

    public void setDeleteConfigurations(Map<String, Object> deleteConfigurations) {
        this.deleteConfigurations = deleteConfigurations;
    }


    public List<Map<String, Object>> getUrlParameters() {
        return urlParameters;
    }

    public void setUrlParameters( List<Map<String, Object>> urlParameters) {
        this.urlParameters = urlParameters;
    }

    /**
     * Builds a new map on each call, so preProcessRemoteRequest can putAll into the result without
     * touching urlParameters.
     */
    public Map<String, String> getNormalizedUrlParameters() {
        return HttpAdapter.normalizeParameterFromList(getUrlParameters());
    }

    public Map<String, Map<String, Object>> getScopedConfigurations() {
        return scopedConfigurations;
    }

    /**
     * An unknown or empty scope gets a new empty map that is not stored, so writes to it are lost
     * and key lookups on it yield null.
     */
    public Map<String, Object> getScopedConfigurationsByName(String scope) {
        Map<String, Object> configuration = getScopedConfigurations().get(scope);
        if (configuration == null) {
            return new HashMap<String, Object>();
        }

        return configuration;
    }

    /**
     * getScopedConfigurationsByName does not return null, so an unknown scope gives a
     * Configuration over an empty map: field names pass through unchanged and the body format is
     * json.
     */
    public Configuration getScopedConfigurationsByNameAsConfiguration(String scope) {
        Map<String, Object> configuration = getScopedConfigurationsByName(scope);
        if (configuration != null) {
            return new Configuration(configuration);
        } else {
            return null;
        }
    }


    public void setScopedConfigurations(Map<String, Map<String, Object>> scopedConfigurations) {
        this.scopedConfigurations = scopedConfigurations;
    }


    /**
     * For GET only, it keeps just the request parameters whose names are allowed. Allowed names
     * are the base URL parameters plus the incremental parameters of the request's query scope, or
     * of the read configuration when no query is set. Values come from the request, not the
     * configuration. Example: base {api_key}, read {page}, request {page=2, sort=asc} gives
     * {page=2}. Other methods pass through as returned by the superclass.
     */
    @Override
    public RemoteRequest preProcessRemoteRequest(RemoteRequest remoteRequest) {
        RemoteRequest preProcessedRemoteRequest = super.preProcessRemoteRequest(remoteRequest);
        // The method is read from the incoming request, while the query and parameters are read
        // from the superclass's processed copy.
        if(remoteRequest.getRequestMethod().equals(RequestMethod.GET.name())) {
            Map<String, String> allowedParams = getNormalizedUrlParameters();
            // The query is the scope name that createRemoteRequestBuilder records through
            // builder.query.
            if(preProcessedRemoteRequest.getQuery() != null && !preProcessedRemoteRequest.getQuery().isEmpty()) {
                allowedParams.putAll(normalizeParameter(getScopedConfigurationsByName(preProcessedRemoteRequest.getQuery()).get(INCREMENTAL_URL_PARAMETERS)));
            } else {
                allowedParams.putAll(normalizeParameter(getReadConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
            }
            Set<String> allowedKeys = allowedParams.keySet();
            Map<String, String> params = preProcessedRemoteRequest.getParameters();
            // A request with no parameter map is returned before any filtering, with its
            // parameters left null.
            if(params == null) {
                return preProcessedRemoteRequest;
            }
            Map<String, String> validParams = new HashMap<String, String>();
            for(Map.Entry<String, String> entry : params.entrySet()) {
                if(allowedKeys.contains(entry.getKey())) {
                    validParams.put(entry.getKey(), entry.getValue());
                }
            }
            preProcessedRemoteRequest.setParameters(validParams);
        }
        return preProcessedRemoteRequest;
    }


    /**
     * port is the field inherited from BaseRestRouterAdapter; createBaseHttpAdapterFromJson writes
     * it directly, without this setter.
     */
    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }


    /**
     * An empty scope makes INDEX use the read configuration.
     */
    @Override
    public RemoteRequest createRemoteRequest(Actions action, RemoteObject remoteObject) {
        return createRemoteRequest(action, remoteObject, "");
    }


    /**
     * Maps each action to a method and a per-method configuration: INDEX and EDIT use GET, CREATE
     * uses POST, UPDATE uses PUT, DESTROY uses DELETE. Only INDEX consults the query scope. Unlike
     * createRemoteRequestBuilder, this does not record the scope through builder.query. A null
     * queryScope throws at isEmpty in the INDEX case, or earlier when debug logging is on.
     */
    public RemoteRequest createRemoteRequest(Actions action, RemoteObject remoteObject, String queryScope) {
        RemoteRequest.RemoteRequestBuilder builder = new RemoteRequest.RemoteRequestBuilder();
        // Looks up the scope even when it is empty; an unknown scope logs nulls.
        if(Config.DEBUG_MODE) {
            log.info("DEBUG query scope: " + queryScope);
            Map<String, Object> _scopedConfiguration = this.getScopedConfigurationsByName(queryScope);
            log.info("DEBUG query scope: incremental path: " + _scopedConfiguration.get(INCREMENTAL_PATH) +  ", selector: " + _scopedConfiguration.get(PATH_SELECTOR));

        }
        switch (action) {
            case INDEX:
                builder.requestMethod(RequestMethod.GET.name());
                // Base URL parameters are added before the scope's or the read configuration's
                // incremental parameters.
                builder.addToParameters(getNormalizedUrlParameters());
                if(!queryScope.isEmpty()) {
                    builder.path(buildPath(getFullyQuallifiedBasePath(), getScopedConfigurationsByName(queryScope).get(INCREMENTAL_PATH)));
                    builder.addToParameters(normalizeParameter(getScopedConfigurationsByName(queryScope).get(INCREMENTAL_URL_PARAMETERS)));
                } else {
                    builder.path(buildPath(getFullyQuallifiedBasePath(), getReadConfigurations().get(INCREMENTAL_PATH)));
                    builder.addToParameters(normalizeParameter(getReadConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
                }
                break;
            case CREATE:
                builder.requestMethod(RequestMethod.POST.name());
                builder.path(buildPath(getFullyQuallifiedBasePath(), getCreateConfigurations().get(INCREMENTAL_PATH)));
                builder.addToParameters(normalizeParameter(getCreateConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
                // The template is passed as a raw string and is null when the create map has no
                // body_payload_template.
                builder.payload((String)getCreateConfigurations().get(BODY_PAYLOAD_TEMPLATE));
                break;
            case UPDATE:
                builder.requestMethod(RequestMethod.PUT.name());
                builder.path(buildPath(getFullyQuallifiedBasePath(), getUpdateConfigurations().get(INCREMENTAL_PATH)));
                builder.addToParameters(normalizeParameter(getUpdateConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
                builder.payload((String)getUpdateConfigurations().get(BODY_PAYLOAD_TEMPLATE));
                break;
            // EDIT reads through the read configuration and never through a scope.
            case EDIT:
                builder.requestMethod(RequestMethod.GET.name());
                builder.path(buildPath(getFullyQuallifiedBasePath(), getReadConfigurations().get(INCREMENTAL_PATH)));
                builder.addToParameters(normalizeParameter(getReadConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
                break;
            case DESTROY:
                builder.requestMethod(RequestMethod.DELETE.name());
                builder.path(buildPath(getFullyQuallifiedBasePath(), getDeleteConfigurations().get(INCREMENTAL_PATH)));
                builder.addToParameters(normalizeParameter(getDeleteConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
                break;
            // Any other Actions constant throws IllegalStateException.
            default:
                throw new IllegalStateException();
        }

        builder.sendQueryScopeInRequest(false);

        return builder.createRemoteRequest();

    }


    // Validates the base URL and appends the incremental path to it.
    private static String buildPath(String baseUrl, Object incrementalPath) {
        String _incrementalPath = incrementalPath == null ? "" : (String)incrementalPath;
        try {
            // The parsed URI is discarded; this only checks the syntax of the base URL, not the
            // joined result.
            new URI(baseUrl);
        } catch (URISyntaxException e) {
            // The cause is not attached; the message carries both parts for diagnosis.
            throw new IllegalStateException("Base Url: " + baseUrl + " : incrementalPath: " + _incrementalPath);
        }
        return baseUrl + "/" + _incrementalPath;
    }


    /**
     * Returns an unbuilt builder so the caller can add more before building. POST, PUT and DELETE
     * use their per-method maps; any other method is treated as a read. A non-empty scope selects
     * scoped configuration and is recorded through builder.query, which preProcessRemoteRequest
     * later uses to choose the allowed parameter names. A null queryScope throws
     * NullPointerException in the read branch.
     */
    @Override
    public RemoteRequest.RemoteRequestBuilder createRemoteRequestBuilder(String queryScope, RequestMethod requestMethod, Class<?> clazz) {
        String path = "";
        RemoteRequest.RemoteRequestBuilder builder = new RemoteRequest.RemoteRequestBuilder();
        builder.requestMethod(requestMethod.name());
        if(requestMethod == RequestMethod.POST) {
            path = buildPath(getFullyQuallifiedBasePath(), getCreateConfigurations().get(INCREMENTAL_PATH));
            builder.addToParameters(normalizeParameter(getCreateConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
            builder.payload((String) getCreateConfigurations().get(BODY_PAYLOAD_TEMPLATE));
        } else if(requestMethod == RequestMethod.PUT) {
            path = buildPath(getFullyQuallifiedBasePath(), getUpdateConfigurations().get(INCREMENTAL_PATH));
            builder.addToParameters(normalizeParameter(getUpdateConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
            builder.payload((String)getUpdateConfigurations().get(BODY_PAYLOAD_TEMPLATE));
        } else if(requestMethod == RequestMethod.DELETE) {
            path = buildPath(getFullyQuallifiedBasePath(), getDeleteConfigurations().get(INCREMENTAL_PATH));
            builder.addToParameters(normalizeParameter(getDeleteConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
        } else {
            if(Config.DEBUG_MODE) {
                log.info("DEBUG query scope: " + queryScope);
                Map<String, Object> _scopedConfiguration = this.getScopedConfigurationsByName(queryScope);
                log.info("DEBUG query scope. incremental path: " + _scopedConfiguration.get(INCREMENTAL_PATH) + ", selector: " + _scopedConfiguration.get(PATH_SELECTOR));

            }
            // Base URL parameters are added only for reads, matching preProcessRemoteRequest,
            // which counts them as allowed only on GET.
            builder.addToParameters(getNormalizedUrlParameters());
            if(!queryScope.isEmpty()) {
                path = buildPath(getFullyQuallifiedBasePath(), getScopedConfigurationsByName(queryScope).get(INCREMENTAL_PATH));
                builder.query(queryScope);
                builder.addToParameters(normalizeParameter(getScopedConfigurationsByName(queryScope).get(INCREMENTAL_URL_PARAMETERS)));
            } else {
                path = buildPath(getFullyQuallifiedBasePath(), getReadConfigurations().get(INCREMENTAL_PATH));
                builder.addToParameters(normalizeParameter(getReadConfigurations().get(INCREMENTAL_URL_PARAMETERS)));
            }
        }

        // Path stays an empty string only if buildPath throws, so a returned builder always
        // carries a joined path.
        builder.path(path);
        builder.sendQueryScopeInRequest(false);

        return builder;
    }


    /**
     * An empty scope routes reads to the read configuration.
     */
    @Override
    public RemoteRequest.RemoteRequestBuilder createRemoteRequestBuilder(RequestMethod requestMethod, Class<?> clazz) {
        return createRemoteRequestBuilder("", requestMethod, clazz);
    }

    /**
     * Read-only view over one configuration map, held by reference without copying. The map must
     * be non-null, or every getter throws NullPointerException.
     */
    public static class Configuration {

        private Map<String, Object> configuration;

        public Configuration(Map<String, Object> configuration) {
            this.configuration = configuration;
        }

        /**
         * Uses request_field_level_mappings; without them the local name is returned unchanged.
         */
        public String getRequestRemoteFieldName(String localFieldName) {
            ArrayList<Object> fieldMappings = (ArrayList)configuration.get(REQUEST_FIELD_LEVEL_MAPPINGS);
            if(fieldMappings != null) {
                return getRemoteFieldName(localFieldName, fieldMappings);
            } else {
                return localFieldName;
            }
        }

        /**
         * Same lookup as the request case, but over response_field_level_mappings.
         */
        public String getResponseRemoteFieldName(String localFieldName) {
            ArrayList<Object> fieldMappings = (ArrayList)configuration.get(RESPONSE_FIELD_LEVEL_MAPPINGS);
            if(fieldMappings != null) {
                return getRemoteFieldName(localFieldName, fieldMappings);
            } else {
                return localFieldName;
            }
        }

        /**
         * Expects each entry shaped as {field_definition: {name: local}, remote_field_name:
         * remote}. The first match wins: with {field_definition:{name:"id"},
         * remote_field_name:"user_id"}, "id" gives "user_id". Entries without field_definition are
         * skipped. A definition without name throws NullPointerException, and a match without
         * remote_field_name returns null. With no match the local name is returned.
         */
        private String getRemoteFieldName(String localFieldName, ArrayList<Object> fieldMappings) {
            for(Object fieldMapping : fieldMappings) {
                HashMap<String, Object> map = (HashMap)fieldMapping;
                if(map.get(FIELD_DEFINITION) != null) {
                    HashMap<String, Object> fieldDefinition = (HashMap)map.get(FIELD_DEFINITION);
                    if(fieldDefinition.get(FIELD_DEFINITION_NAME).equals(localFieldName)) {
                        return (String)map.get(REMOTE_FIELD_NAME);
                    }
                }
            }
            return localFieldName;
        }


        /**
         * Missing format defaults to json. Others are lower-cased, so "JSON" becomes "json" and
         * compares equal to the JSON, XML and FORM_ENCODED constants.
         */
        public String getBodyFormat() {
            String bodyFormat = (String)this.configuration.get(BODY_FORMAT);
            return bodyFormat == null ? JSON : bodyFormat.toLowerCase();
        }
    }


    /**
     * The host and port constructor feeds createAdapter; the JSON constructor feeds the FromJson
     * methods, which parse the stored strings only when they are called.
     */
    public static class HttpAdapterBuilder {
        private String host;
        private int port;
        private String prefix;
        private String scheme;
        /**
         * Default base path when path() is not called; the JSON routes replace it with the base
         * URI's path.
         */
        private String path = "/";
        private Map<String, Object> configurations;
        private String baseAdapterJsonConfiguration;
        private String objectLevelJsonConfiguration;
        private Map<String, Map<String, Object>> scopedConfigurations = new HashMap<String, Map<String, Object>>();
        /**
         * Registers the project's converters for exactly ArrayList<Object> and HashMap<String,
         * Object>, the declared types of the parsed configuration fields. Nulls are kept on
         * serialization.
         */
        private final GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<ArrayList<Object>>(){}.getType(), new ArrayListTypeConverter())
                .registerTypeAdapter(new TypeToken<HashMap<String, Object>>(){}.getType(), new HashMapTypeConverter())
                .serializeNulls();
        private final Gson gson = gsonBuilder.create();

        public HttpAdapterBuilder(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public HttpAdapterBuilder(String baseAdapterJsonConfiguration, String objectLevelJsonConfiguration) {
            this.baseAdapterJsonConfiguration = baseAdapterJsonConfiguration;
            this.objectLevelJsonConfiguration = objectLevelJsonConfiguration;
        }

        public HttpAdapterBuilder host(String host) {
            this.host = host;
            return this;
        }

        public HttpAdapterBuilder port(int port) {
            this.port = port;
            return this;
        }

        public HttpAdapterBuilder prefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public HttpAdapterBuilder configurations(Map<String, Object> configurations) {
            this.configurations = configurations;
            return this;
        }

        public HttpAdapterBuilder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public HttpAdapterBuilder path(String path) {
            this.path = path;
            return this;
        }


        /**
         * Replaces any map already stored under the same scope name.
         */
        public HttpAdapterBuilder scopedConfigurations(String scope, Map<String, Object> configurations) {
            scopedConfigurations.put(scope, configurations);
            return this;
        }


        /**
         * Only the adapter configuration part of the parsed JSON is kept, stored under the given
         * scope.
         */
        public HttpAdapterBuilder scopedConfigurationsFromJson(String scope, String configurationsJson) {
            ScopedHttpAdapter httpAdapterObjectLevel = gson.fromJson(configurationsJson, ScopedHttpAdapter.class);
            scopedConfigurations.put(scope, httpAdapterObjectLevel.getAdapterConfiguration());
            return this;
        }

        public String getBaseAdapterJsonConfiguration() {
            return baseAdapterJsonConfiguration;
        }

        public void setBaseAdapterJsonConfiguration(String baseAdapterJsonConfiguration) {
            this.baseAdapterJsonConfiguration = baseAdapterJsonConfiguration;
        }

        /**
         * Scheme is set to http here; createBaseHttpAdapterFromJson overwrites it from the base
         * URI. The builder's scoped map is handed over by reference, so scopes added to this
         * builder afterwards also appear in the adapter.
         */
        public HttpAdapter createAdapter() {
            HttpAdapter adapter = new HttpAdapter();

            String scheme = "http";


            adapter.setBasePath(path);
            adapter.setHost(host);
            adapter.setScheme(scheme);
            adapter.setPort(port);
            adapter.setConfigurations(configurations);
            adapter.setScopedConfigurations(scopedConfigurations);
            return adapter;
        }


        public HttpAdapter createDefaultAdapterFromJson() {
            throw new IllegalStateException();
        }


        /**
         * Starts from createAdapter, then replaces configurations, scheme, host, port and base
         * path with values from the base JSON's URI, keeping the builder's scoped configurations.
         * Host and port are written to the inherited fields directly. URL parameters are copied
         * into a new list, and each element must be a HashMap.
         */
        public HttpAdapter createBaseHttpAdapterFromJson() {
            HttpAdapter adapter = createAdapter();

            BaseHttpAdapter baseHttpAdapter = gson.fromJson(baseAdapterJsonConfiguration, BaseHttpAdapter.class);
            adapter.setConfigurations(baseHttpAdapter.getConfiguration());
            adapter.setScheme(baseHttpAdapter.getSchemeFromBaseUri());
            adapter.host = baseHttpAdapter.getHostFromBaseUri();
            adapter.port = baseHttpAdapter.getPortFromBaseUri();
            adapter.setBasePath(baseHttpAdapter.getPathFromBaseUri());

            List<Map<String, Object>> urlParameters = new ArrayList<Map<String, Object>>();
            if(baseHttpAdapter.getUrlParameters() != null) {
                for(Object o : baseHttpAdapter.getUrlParameters()) {
                    Map<String, Object> param = (HashMap)o;
                    urlParameters.add(param);
                }
            }
            adapter.setUrlParameters(urlParameters);
            return adapter;
        }


        /**
         * Layers the object-level per-method maps over the base adapter, so both JSON strings must
         * be set. Any section absent from the object JSON leaves its map null.
         */
        public HttpAdapter createObjectLevelHttpAdapterFromJson() {
            HttpAdapter adapter = createBaseHttpAdapterFromJson();

            HttpAdapterObjectLevel httpAdapterObjectLevel = gson.fromJson(objectLevelJsonConfiguration,
                    HttpAdapterObjectLevel.class);

            adapter.setReadConfigurations(httpAdapterObjectLevel.getReadAdapterConfiguration());
            adapter.setUpdateConfigurations(httpAdapterObjectLevel.getUpdateAdapterConfiguration());
            adapter.setCreateConfigurations(httpAdapterObjectLevel.getCreateAdapterConfiguration());
            adapter.setDeleteConfigurations(httpAdapterObjectLevel.getDeleteAdapterConfiguration());

            return adapter;
        }

    }


}
