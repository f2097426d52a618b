/*
 * Gson adapter for java.util.Date built on two fixed Joda formatters, which are immutable and so
 * can be shared across threads as static fields.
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
import java.util.Date;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Dates travel as UTC text in the form yyyy-MM-dd'T'HH:mm:ss'Z'. Reading accepts any ISO 8601
 * date or date-time, with or without an offset; one without an offset is taken as UTC.
 */
public class DateTimeTypeConverter implements JsonDeserializer<Date>, JsonSerializer<Date> {
	/**
	 * Precision is whole seconds only: a Date at 12:30:45.678 UTC is written as "…T12:30:45Z", so
	 * a round trip drops the milliseconds.
	 */
	private static final DateTimeFormatter WRITER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC();
	/**
	 * Text that carries an offset such as +02:00 is converted by that offset, and a bare date with
	 * no time reads as midnight UTC.
	 */
	private static final DateTimeFormatter READER = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.UTC);

	@Override
	public JsonElement serialize(Date src, Type srcType, JsonSerializationContext context) {
		return new JsonPrimitive(WRITER.print(src.getTime()));
	}

	@Override
	public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		try {
			return new Date(READER.parseMillis(json.getAsString()));
		} catch (IllegalArgumentException e) {
			// Joda's IllegalArgumentException for malformed text becomes a JsonParseException that
			// names the offending element.
			throw new JsonParseException("Unreadable date: " + json, e);
		}
	}
}
