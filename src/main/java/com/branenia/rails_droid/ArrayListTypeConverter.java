/*
 * Lets Gson read and write ArrayList<Object> values. Serializing hands the list to a separate Gson
 * built with serializeNulls. Deserializing turns a JSON array into its converted elements and a
 * JSON object into a one-element list holding the converted map, both through Utilities helpers.
 */
package com.branenia.rails_droid;

import com.branenia.rails_droid.Utilities;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ArrayListTypeConverter implements JsonDeserializer<ArrayList<Object>>, JsonSerializer<ArrayList<Object>> {

	@Override
	public JsonElement serialize(ArrayList<Object> src, Type srcType, JsonSerializationContext context) {
		// A fresh Gson is used instead of the context so that serializeNulls writes null values
		// inside nested maps and objects rather than dropping them.
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJsonTree(src);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<Object> deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
		final ArrayList<Object> objects = new ArrayList<>();

		if (json instanceof JsonArray) {
			objects.addAll(Utilities.deserializeList((JsonArray) json));
		} else if (json instanceof JsonObject) {
			objects.add(Utilities.deserializeMap((JsonObject) json));
		}

		// A JSON primitive or JsonNull matches neither branch, so the result is an empty list
		// rather than null.
		return objects;
	}
};
