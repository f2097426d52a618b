/*
 * Wraps either a remote object or a plain field map and answers each request-side question from
 * whichever one the constructor was given. Each constructor sets only one of the two fields, so
 * every method checks remoteObject first and falls back to the map.
 */
package com.branenia.rails_droid;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * What a request is about: either a remote object, which serializes and deserializes itself, or a
 * plain map of field names to values, sent and read as a flat JSON object.
 */
public class RemoteRequestContext {
	private RemoteObject remoteObject;
	private Map<String, String> fields;

	public RemoteRequestContext(RemoteObject remoteObject) {
		this.remoteObject = remoteObject;
	}

	public RemoteRequestContext(Map<String, String> fields) {
		this.fields = fields;
	}

	public String serialize() {
		return remoteObject != null ? remoteObject.serialize() : Utilities.transformObjectToJson(fields);
	}

	/**
	 * A remote object reads the reply into a new instance of its class; a map context reads it into
	 * a map.
	 */
	public Object deserialize(String response) {
		if (remoteObject != null) {
			return remoteObject.deserialize(response);
		}
		JsonElement element = JsonParser.parseString(response);
		// A reply that is a JSON array or a primitive gives null instead of an error, while
		// malformed JSON makes parseString throw.
		return element.isJsonObject() ? Utilities.deserializeMap(element.getAsJsonObject()) : null;
	}

	public boolean getIsAutoId() {
		// A map context has no object to ask, so it always counts as auto-id.
		return remoteObject == null || remoteObject.getIsAutoId();
	}

	/**
	 * A map context takes its id from the "id" entry.
	 */
	public ObjectId getObjectId() {
		if (remoteObject != null) {
			return remoteObject.getObjectId();
		}
		// A null map, or an absent or null "id" entry, yields null rather than an ObjectId built
		// from null.
		return fields != null && fields.get("id") != null ? new ObjectId(fields.get("id")) : null;
	}

	/**
	 * The context's values by field name: a remote object's exposed fields as its JSON names them,
	 * with nested values left out.
	 */
	public Map<String, String> getFields() {
		if (remoteObject == null) {
			// The map itself is returned, not a copy, so a caller that changes the result changes
			// this context.
			return fields == null ? new HashMap<String, String>() : fields;
		}
		Map<String, String> values = new HashMap<String, String>();
		JsonElement tree = RemoteRailsConfig.getInstance().getGsonSerializer().toJsonTree(remoteObject);
		for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
			// Objects, arrays and JSON nulls are skipped. A number becomes its printed form, so an
			// int 7 becomes "7".
			if (entry.getValue().isJsonPrimitive()) {
				values.put(entry.getKey(), entry.getValue().getAsString());
			}
		}
		return values;
	}
}
