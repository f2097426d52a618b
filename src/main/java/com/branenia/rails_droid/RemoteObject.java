/*
 * Each lookup of the router adapter, HttpAdapter and configuration is made afresh on every call
 * from the runtime class, so this type keeps no state beyond what subclasses add. The static fetch
 * methods build an empty template with newInstance, carrying an id or, for queries, none, and hand
 * it to RemoteRequest. save and reload instead copy the server's reply onto this very instance
 * through copyFrom, so existing references see the new values. serialize writes the body, and
 * select and fromJson turn a body back into objects.
 */
package com.branenia.rails_droid;

import com.branenia.rails_droid.http.RouterAdapter;
import com.branenia.sdk.http.HttpAdapter;
import com.branenia.sdk.http.ResponseWrangling;
import com.branenia.sdk.parse.FormEncodedSerializer;
import com.branenia.sdk.parse.JsonParser;
import com.branenia.sdk.parse.JsonSerializer;
import com.branenia.sdk.parse.SerializerBuilder;
import com.branenia.sdk.parse.XmlSerializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every object kept on the server. It names its own route (mapping, prefix and suffix),
 * turns itself into a request body and a response back into objects of its class, and runs the
 * remote calls through RemoteRequest. A class with an HttpAdapter registered in RemoteRailsConfig
 * takes its body format, field mappings and response selectors from that adapter; any other class
 * is read and written as plain JSON by the Gson instances of RemoteRailsConfig.
 */
public abstract class RemoteObject {

	/**
	 * May return null; serialize treats a null or empty id as meaning there is no id yet.
	 */
	public abstract ObjectId getObjectId();

	public abstract void setObjectId(ObjectId objectId);

	/**
	 * The object this one is nested under in its URL, for instance "/orders/7/lines/3"; null for a
	 * top-level resource.
	 */
	public RemoteObject getParentObjectInNestedRoute() {
		return null;
	}

	/**
	 * True when the server assigns the id: the object is then created by POST while it has no id
	 * and updated by PUT once it has one. Otherwise it is always POSTed.
	 */
	public boolean getIsAutoId() {
		return true;
	}

	/**
	 * The resource name in the URL: the pluralized name registered for this class on its router
	 * adapter, else the class name pluralized and, while RemoteRailsConfig says so, underscored
	 * ("OrderDetail" gives "order_details").
	 */
	public String requestMapping() {
		// This lookup falls back to a default adapter and its result is used without a null check,
		// so it must always yield an adapter.
		RouterAdapter.ObjectMapping mapping = RemoteRailsConfig.getRouterAdapterByClassOrUseDefaultAdapter(getClass())
				.getObjectNameMappingsByClass(getClass());
		if (mapping != null) {
			return mapping.getObjectNameMappingPluralized();
		}
		// getSimpleName drops the package and any enclosing class. The plural is formed before
		// underscoring, so "OrderDetail" becomes "OrderDetails" and then "order_details".
		String plural = Inflector.pluralize(getClass().getSimpleName());
		return RemoteRailsConfig.getInstance().getUnderscorePath() ? Inflector.underscore(plural) : plural;
	}

	/**
	 * The incremental path the class's HttpAdapter gives for the method; "" without one.
	 */
	public String requestPrefix(String method) {
		HttpAdapter adapter = getHttpAdapter();
		return adapter != null ? HttpAdapter.requestIncrementalPath(this, null, adapter, method) : "";
	}

	/**
	 * The extension of the URL: the suffix of the class's router adapter, else the configured one.
	 */
	public String requestSuffix() {
		// Unlike requestMapping, no default adapter is used here; a class without its own router
		// adapter takes the global suffix.
		RouterAdapter adapter = RemoteRailsConfig.getRouterAdapterByClass(getClass());
		return adapter != null ? adapter.getSuffix() : RemoteRailsConfig.getInstance().getSuffix();
	}

	/**
	 * The request body. With an HttpAdapter it takes the body format of the create configuration,
	 * or of the update one once the object has an id, and renames the fields its request mappings
	 * name.
	 */
	public String serialize() {
		HttpAdapter adapter = getHttpAdapter();
		if (adapter == null) {
			return Utilities.transformObjectToJson(this);
		}
		// PUT is chosen only when ids are server-assigned and one is present. An id of "7" selects
		// the update configuration, a null or "" id selects the create one, and a class whose
		// getIsAutoId returns false always uses create.
		boolean update = getIsAutoId() && getObjectId() != null && getObjectId().length() > 0;
		HttpAdapter.Configuration configuration = adapter.getConfigurationsAsConfiguration(update ? "PUT" : "POST");
		// With no configuration for that method, the body is JSON and every field below keeps its
		// local name.
		String bodyFormat = configuration == null ? HttpAdapter.JSON : configuration.getBodyFormat();
		SerializerBuilder builder;
		// Any format other than XML or form-encoded, including null, falls back to JSON; each
		// builder starts from the adapter's record selector.
		if (HttpAdapter.XML.equals(bodyFormat)) {
			builder = new XmlSerializer.XmlSerializerBuilder(adapter.getRecordSelector());
		} else if (HttpAdapter.FORM_ENCODED.equals(bodyFormat)) {
			builder = new FormEncodedSerializer.FormEncodedSerializerBuilder(adapter.getRecordSelector());
		} else {
			builder = new JsonSerializer.JsonSerializerBuilder(adapter.getRecordSelector());
		}
		// getDeclaredFields lists only this class's own fields, so fields inherited from a
		// superclass never get a mapping.
		for (Field field : getClass().getDeclaredFields()) {
			String localName = Inflector.underscore(field.getName());
			String remoteName = configuration == null ? localName : configuration.getRequestRemoteFieldName(localName);
			// Only renamed fields are registered: if the configuration gives "created_at" for
			// "creation_date", that pair is added, and an unmapped field adds nothing.
			if (!localName.equals(remoteName)) {
				builder.addFieldMapping(remoteName, localName);
			}
		}
		return builder.create().serialize(this);
	}

	/**
	 * Reads a response into a new object of this class.
	 */
	public RemoteObject deserialize(String json) {
		return deserialize("", json);
	}

	/**
	 * Like deserialize(String), reading the record at the selectors the scope's ResponseWrangling
	 * gives.
	 */
	public RemoteObject deserialize(String scope, String json) {
		return fromJson(select(scope, json));
	}

	public List<RemoteObject> deserializeArray(String json) {
		return deserializeArray("", json);
	}

	/**
	 * Reads a JSON array, found at the scope's selectors, into new objects of this class.
	 */
	public List<RemoteObject> deserializeArray(String scope, String json) {
		List<RemoteObject> objects = new ArrayList<RemoteObject>();
		// getAsJsonArray throws IllegalStateException when the selected element is not an array.
		for (JsonElement element : select(scope, json).getAsJsonArray()) {
			objects.add(fromJson(element));
		}
		return objects;
	}

	private JsonElement select(String scope, String json) {
		// Gson's parser is named in full because the imported JsonParser is a different class;
		// malformed text throws JsonSyntaxException.
		JsonElement element = com.google.gson.JsonParser.parseString(json);
		ResponseWrangling responseWrangling = HttpAdapter.createResponseWrangling(scope, this);
		// The collection selector narrows first and the record selector then works on its result.
		// A null or empty selector is skipped, so with neither selector the whole parsed body is
		// returned.
		for (String selector : new String[] {responseWrangling.getCollectionSelector(), responseWrangling.getRecordSelector()}) {
			if (selector != null && !selector.isEmpty()) {
				element = new JsonParser(element).parse(selector, JsonElement.class);
			}
		}
		return element;
	}

	/**
	 * Renames the fields that the response mappings of the HttpAdapter's read configuration name,
	 * then lets Gson build the object.
	 */
	private RemoteObject fromJson(JsonElement element) {
		HttpAdapter adapter = getHttpAdapter();
		// Response mappings always come from the GET configuration, whichever request produced the
		// body; arrays and primitives skip the renaming.
		HttpAdapter.Configuration configuration = adapter == null ? null : adapter.getConfigurationsAsConfiguration("GET");
		if (configuration != null && element.isJsonObject()) {
			JsonObject record = element.getAsJsonObject();
			for (Field field : getClass().getDeclaredFields()) {
				// The mapping is looked up by the underscored field name, while Gson reads the key
				// given by @SerializedName or else the field name.
				String remoteName = configuration.getResponseRemoteFieldName(Inflector.underscore(field.getName()));
				SerializedName serializedName = field.getAnnotation(SerializedName.class);
				String jsonName = serializedName != null ? serializedName.value() : field.getName();
				// The value moves only when the names differ and the remote key is present. With
				// field creationDate and remote key "created_at", the "created_at" entry is
				// removed and its value is re-added as "creationDate".
				if (!jsonName.equals(remoteName) && record.has(remoteName)) {
					record.add(jsonName, record.remove(remoteName));
				}
			}
		}
		// Passing getClass() makes Gson build the runtime subclass, using the deserializer
		// configured in RemoteRailsConfig.
		return (RemoteObject) RemoteRailsConfig.getInstance().getGsonDeserializer().fromJson(element, getClass());
	}

	private HttpAdapter getHttpAdapter() {
		RouterAdapter adapter = RemoteRailsConfig.getRouterAdapterByClass(getClass());
		// Returns null when the class has no router adapter or has one that is not an HttpAdapter;
		// callers then fall back to plain JSON.
		return adapter instanceof HttpAdapter ? (HttpAdapter) adapter : null;
	}

	/**
	 * Creates or updates the object on the server and takes over the server's reply.
	 */
	public void save() throws RemoteRequestException {
		// A null reply from RemoteRequest leaves this object unchanged, because copyFrom ignores
		// it.
		copyFrom(RemoteRequest.<RemoteObject>save(this));
	}

	public void saveInBackground(IAPFutureCallback<?> futureCallback) {
		RemoteRequest.saveInBackground(this, futureCallback);
	}

	/**
	 * Replaces this object's values with the server's copy.
	 */
	public void reload() throws RemoteRequestException {
		copyFrom(RemoteRequest.<RemoteObject>reload(this));
	}

	public void delete() throws RemoteRequestException {
		RemoteRequest.delete(this);
	}

	public void deleteInBackground(IAPFutureCallback<?> futureCallback) {
		RemoteRequest.deleteInBackground(this, futureCallback);
	}

	private void copyFrom(RemoteObject source) throws RemoteRequestException {
		if (source != null) {
			try {
				Utilities.shallowCopyObjects(this, source);
			} catch (CopyException e) {
				// A copy failure is reported as RemoteRequestException, the only checked exception
				// that save and reload declare.
				e.printStackTrace();
				throw new RemoteRequestException(e.getMessage(), e);
			}
		}
	}

	public static <T extends RemoteObject> T fetch(String objectId, Class<T> clazz) throws RemoteRequestException {
		// The template carries only the id; the result is whatever RemoteRequest returns.
		return RemoteRequest.fetch(newInstance(objectId, clazz));
	}

	public static <T extends RemoteObject> void fetchInBackground(String objectId, Class<T> clazz,
			IAPFutureCallback<T> futureCallback, IAPFutureCallback<T>... optionalFutureCallbacks) {
		RemoteRequest.fetchInBackground(newInstance(objectId, clazz), futureCallback, optionalFutureCallbacks);
	}

	public static <T extends RemoteObject> List<T> fetchWithQuery(String query, Class<T> clazz) throws RemoteRequestException {
		return RemoteRequest.fetchWithQuery(query, newInstance(null, clazz));
	}

	public static <T extends RemoteObject> void fetchWithQueryInBackground(String query, Class<T> clazz,
			IAPFutureCallback<List<T>> futureCallback, IAPFutureCallback<List<T>>... optionalFutureCallbacks) {
		RemoteRequest.fetchWithQueryInBackground(query, newInstance(null, clazz), futureCallback, optionalFutureCallbacks);
	}

	/**
	 * The trimmed response body, for queries answered by a single value such as a count.
	 */
	public static String fetchRawSingleResultWithQuery(String query, Class<? extends RemoteObject> clazz) throws RemoteRequestException {
		return RemoteRequest.fetchRawSingleResultWithQuery(query, newInstance(null, clazz));
	}

	public static void fetchRawSingleResultWithQueryInBackground(String query, Class<? extends RemoteObject> clazz,
			IAPFutureCallback<String> futureCallback) {
		RemoteRequest.fetchRawSingleResultWithQueryInBackground(query, newInstance(null, clazz), futureCallback);
	}

	public static <E> void request(Class<? extends RemoteObject> clazz, RemoteRequest remoteRequest, String payload,
			RemoteRequestResult<E> remoteRequestResult) throws RemoteRequestException {
		RemoteRequest.request(clazz, remoteRequest, payload, remoteRequestResult);
	}

	public static <T, E> void requestInBackground(Class<? extends RemoteObject> clazz, String payload, RemoteRequest remoteRequest,
			RemoteRequestResult<E> remoteRequestResult, IAPFutureCallback<T> futureCallback,
			IAPFutureCallback<T>... optionalFutureCallbacks) throws RemoteRequestException {
		// payload comes before remoteRequest in this signature but after it in
		// RemoteRequest.requestInBackground, so the arguments are swapped here to match.
		RemoteRequest.requestInBackground(clazz, remoteRequest, payload, remoteRequestResult, futureCallback, optionalFutureCallbacks);
	}

	/**
	 * An empty object of clazz carrying the id; the class needs a public no-argument constructor.
	 */
	private static <T extends RemoteObject> T newInstance(String objectId, Class<T> clazz) {
		try {
			// Class.newInstance needs an accessible no-argument constructor. Its reflective
			// failures become an unchecked IllegalArgumentException, so the fetch methods still
			// declare only RemoteRequestException.
			T object = clazz.newInstance();
			if (objectId != null) {
				object.setObjectId(new ObjectId(objectId));
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create an instance of " + clazz.getName(), e);
		}
	}
}
