/*
 * Gson adapter for string-keyed maps of loosely typed values. Reading is delegated to
 * Utilities.deserializeMap, and writing uses a separate Gson instead of the calling context.
 */
package com.branenia.rails_droid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Reads a JSON object into plain maps, lists and strings through Utilities.deserializeMap, and
 * writes a map back as a JSON object.
 */
public class HashMapTypeConverter implements JsonDeserializer<HashMap<String, Object>>, JsonSerializer<HashMap<String, Object>> {

	@Override
	public JsonElement serialize(HashMap<String, Object> src, Type srcType, JsonSerializationContext context) {
		// A fresh Gson with no registered adapters writes nested values with Gson's defaults, not
		// with this project's converters. serializeNulls keeps null-valued entries as JSON null
		// instead of dropping them.
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJsonTree(src);
	}

	@Override
	public HashMap<String, Object> deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
		// Anything but a JSON object gives an empty map.
		if (json instanceof JsonObject) {
			return Utilities.deserializeMap((JsonObject) json);
		}
		return new HashMap<String, Object>();
	}
}
