/*
 * Checks that JsonParser and XmlParser pull typed values out of a response by a path string. It
 * also checks that the JSON, XML and form serializers write one model under a record selector,
 * with fields renamed by field mappings. Each test makes its own parser or serializer builder, so
 * no state is shared between cases. tour() gives every serializer case the same model, with a
 * fixed id, a name containing an ampersand and a zero-millisecond creation date.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branenia.rails_droid.ObjectId;
import com.branenia.sdk.examplea.models.Examaobjectmodel;
import com.branenia.sdk.parse.FormEncodedSerializer;
import com.branenia.sdk.parse.JsonParser;
import com.branenia.sdk.parse.JsonSerializer;
import com.branenia.sdk.parse.XmlElement;
import com.branenia.sdk.parse.XmlParser;
import com.branenia.sdk.parse.XmlSerializer;
import com.google.gson.JsonElement;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading values out of JSON and XML responses, and writing a model as a JSON, XML or form body.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseSerializeTest {

	@Test
	public void jsonParserReadsPathsIntoTypes() {
		JsonParser parser = new JsonParser("{\"data\":{\"count\":3,\"items\":[{\"title\":\"a\"},{\"title\":\"b\"}]}}");

		assertEquals(Integer.valueOf(3), parser.parse("data.count", Integer.class));
		// A leading $. is accepted, and a bracketed index picks an array entry: items[1] is the
		// second object, so its title is b.
		assertEquals("b", parser.parse("$.data.items[1].title", String.class));
		assertEquals(2, parser.parse("data.items", JsonElement.class).getAsJsonArray().size());
		// An empty path returns the root element itself, here an array holding one empty object.
		assertEquals(1, new JsonParser("[{}]").parse("", JsonElement.class).getAsJsonArray().size());
	}

	@Test
	public void xmlParserReadsElementsAttributesAndPositions() {
		// The Java string escapes the backslash, so the tag attribute holds one literal backslash.
		// The nick text holds quotes, and both must come back unchanged.
		XmlParser parser = new XmlParser("<user id=\"5\" tag=\"a\\b\"><name>Ada</name><nick>\"Countess\"</nick>"
				+ "<trips><trip>Rome</trip><trip>Oslo</trip></trips></user>");

		// A colon selects an attribute of the named element, while a dot selects a child element.
		assertEquals("5", parser.parse("user:id", String.class));
		assertEquals("a\\b", parser.parse("user:tag", String.class));
		assertEquals("\"Countess\"", parser.parse("user.nick", String.class));
		assertEquals("Ada", parser.parse("user.name", String.class));
		// The path names trips without the user prefix, and index 1 is expected to reach its
		// second trip child, whose text is Oslo.
		assertEquals("Oslo", parser.parse("trips[1]", XmlElement.class).getValue());
		// A path that matches nothing yields null rather than throwing.
		assertNull(parser.parse("user.missing", String.class));
	}

	private static Examaobjectmodel tour() {
		Examaobjectmodel model = new Examaobjectmodel();
		model.setObjectId(new ObjectId("5"));
		model.setName("Tour & Co");
		// Date(0) is the epoch, so the serialized creation date below is a fixed, known string.
		model.setCreationDate(new Date(0));
		return model;
	}

	@Test
	public void serializersWriteTheModelUnderItsRecordSelectorWithFieldMappings() {
		JsonSerializer.JsonSerializerBuilder json = new JsonSerializer.JsonSerializerBuilder("tour");
		// The dotted remote path nests name inside a details object, while unmapped fields keep
		// their own keys, id and creation_date.
		json.addFieldMapping("details.title", "name");
		// The exact string also fixes the key order: id, then creation_date, then the mapped
		// details object.
		assertEquals("{\"tour\":{\"id\":\"5\",\"creation_date\":\"1970-01-01T00:00:00Z\",\"details\":{\"title\":\"Tour & Co\"}}}",
				json.create().serialize(tour()));

		XmlSerializer.XmlSerializerBuilder xml = new XmlSerializer.XmlSerializerBuilder("tour");
		xml.addFieldMapping("title", "name");
		String xmlBody = xml.create().serialize(tour());
		// Only the start and end are checked, so the elements in between may vary; the ampersand
		// must be written as &amp;.
		assertTrue(xmlBody, xmlBody.startsWith("<tour><id>5</id>"));
		assertTrue(xmlBody, xmlBody.endsWith("<title>Tour &amp; Co</title></tour>"));

		FormEncodedSerializer.FormEncodedSerializerBuilder form = new FormEncodedSerializer.FormEncodedSerializerBuilder("tour");
		form.addFieldMapping("title", "name");
		String formBody = form.create().serialize(tour());
		// Form keys join the record selector and field name with a dot, and values are
		// URL-encoded, so a space becomes + and & becomes %26.
		assertTrue(formBody, formBody.contains("tour.title=Tour+%26+Co"));
		assertTrue(formBody, formBody.contains("tour.id=5"));
	}

	@Test
	public void indexedMappingsFillOneArrayElement() {
		JsonSerializer.JsonSerializerBuilder json = new JsonSerializer.JsonSerializerBuilder("tour");
		// The two mappings share the stops[0] prefix and must merge into one array element, not
		// create two.
		json.addFieldMapping("stops[0].id", "id");
		json.addFieldMapping("dates[0]", "creation_date");
		json.addFieldMapping("stops[0].title", "name");
		assertEquals("{\"tour\":{\"stops\":[{\"id\":\"5\",\"title\":\"Tour & Co\"}],\"dates\":[\"1970-01-01T00:00:00Z\"]}}",
				json.create().serialize(tour()));

		XmlSerializer.XmlSerializerBuilder xml = new XmlSerializer.XmlSerializerBuilder("tour");
		xml.addFieldMapping("stops[0].id", "id");
		xml.addFieldMapping("stops[0].title", "name");
		// The XML output is read back with XmlParser. stops must hold exactly one child, and &amp;
		// must decode back to &.
		XmlParser written = new XmlParser(xml.create().serialize(tour()));
		assertEquals(1, written.parse("tour.stops", XmlElement.class).getChildCount());
		assertEquals("Tour & Co", written.parse("tour.stops[0].title", String.class));
	}
}
