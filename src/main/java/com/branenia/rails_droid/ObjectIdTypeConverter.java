/*
 * Replaces Gson's reflective form of ObjectId, an object holding its value field, with a bare JSON
 * string.
 */
package com.branenia.rails_droid;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes an ObjectId as a JSON string and reads one from any JSON primitive, so 5 and "5" give the
 * same id.
 */
public class ObjectIdTypeConverter implements JsonDeserializer<ObjectId>, JsonSerializer<ObjectId> {

	@Override
	public JsonElement serialize(ObjectId src, Type srcType, JsonSerializationContext context) {
		return new JsonPrimitive(src.stringify());
	}

	@Override
	public ObjectId deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		// Arrays, objects and JSON null are refused, since none of them is a JsonPrimitive.
		if (!json.isJsonPrimitive()) {
			throw new JsonParseException("An object id must be a string or a number: " + json);
		}
		// getAsString keeps a number's text, so 5 gives "5" but 5.0 gives "5.0", which is a
		// different id; true gives "true".
		return new ObjectId(json.getAsString());
	}
}
