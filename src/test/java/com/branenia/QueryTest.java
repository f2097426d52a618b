/*
 * Checks how a query string is built from a scope name and a parameter map. In strict mode only
 * the fields declared by a QueryScope may pass; in loose mode every non-empty parameter goes out.
 * Strict mode is a flag on the Config singleton, so the @After hook turns it off to keep later
 * tests from inheriting it.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.branenia.rails_droid.SilentRemoteRequestException;
import com.branenia.sdk.APObject;
import com.branenia.sdk.config.Config;
import com.branenia.sdk.master_travel_ecomm.models.City;
import com.branenia.sdk.query.QueryField;
import com.branenia.sdk.query.QueryScope;
import com.branenia.sdk.query.UnassignableQueryFieldException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * Query strings: the scope, the parameters with their prefix, paging, and the strict check of
 * QueryScope and QueryField.
 */
public class QueryTest {

	@After
	public void leaveStrictMode() {
		Config.getInstance().setStrictQueryFieldCheck(false);
	}

	/**
	 * Builds a QueryField with its remote parameter name and whether callers may set its value.
	 */
	private static QueryField field(String paramName, boolean assignable) {
		QueryField field = new QueryField();
		field.setParamName(paramName);
		field.setIsAssignable(assignable);
		return field;
	}

	@Test
	public void strictModeSendsOnlyTheFieldsOfTheModelsScope() throws Exception {
		Config.getInstance().setStrictQueryFieldCheck(true);
		Map<String, String> params = Collections.singletonMap("name", "Paris");

		// In strict mode the name parameter is expected to be left out for this scope, leaving
		// only scope=exact_match.
		assertEquals("scope=exact_match", new APObject.QueryScopeBuilder<City>(City.class, "exact_match", params).build());
		// For nearby the result starts with & and has no scope= part, while offset and limit still
		// follow.
		assertEquals("&offset=0&limit=5", new APObject.QueryScopeBuilder<City>(City.class, "nearby", params, 0, 5).build());
		try {
			new APObject.QueryScopeBuilder<RemoteModelTest.Bare>(RemoteModelTest.Bare.class, "all", params).build();
			fail("a query was built without the model's scopes");
		} catch (SilentRemoteRequestException expected) {
			// the model has no getQueryScopes
		}

		QueryScope search = new QueryScope();
		search.setName("search");
		search.getQueryFields().put("name", field("filters[name]", true));
		search.getQueryFields().put("country", field("filters[country]", true));
		// kind is assignable only long enough to take the value city, then it is locked, so the
		// later town in the given map cannot replace it.
		QueryField kind = field("kind", true);
		kind.setValue("city");
		kind.setIsAssignable(false);
		search.getQueryFields().put("kind", kind);
		Map<String, QueryScope> scopes = Collections.singletonMap("search", search);
		Map<String, String> given = new HashMap<String, String>();
		given.put("name", "Paris");
		given.put("kind", "town");
		given.put("unknown", "x");

		// Traced: name maps to its paramName filters[name], is wrapped by query[%s] and
		// URL-encoded. country has no given value and is dropped. The locked kind and the unknown
		// key add nothing, and scope comes last.
		assertEquals("query%5Bfilters%5Bname%5D%5D=Paris&scope=search", QueryField.processQueryFields("query[%s]", "search", scopes, given));
	}

	@Test
	public void anUnassignableFieldKeepsItsValue() throws Exception {
		QueryField kind = field("kind", false);
		try {
			// setValue on an unassignable field must throw before storing anything.
			kind.setValue("town");
			fail("an unassignable field took a value");
		} catch (UnassignableQueryFieldException expected) {
			assertEquals(null, kind.getValue());
		}
	}

	@Test
	public void looseModeSortsPrefixesAndDropsEmptyParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", "New York");
		params.put("country", "US");
		// An empty value is dropped, so zip appears in neither expected string.
		params.put("zip", "");

		// Keys come out sorted, each wrapped by the prefix and encoded: query[country]=US becomes
		// query%5Bcountry%5D=US, and New York becomes New+York.
		assertEquals("query%5Bcountry%5D=US&query%5Bname%5D=New+York&scope=all", QueryScope.toQueryString("query[%s]", "all", params));
		// Without a prefix the bare keys go out, then scope, then offset and limit.
		assertEquals("country=US&name=New+York&scope=all&offset=20&limit=10",
				new APObject.QueryScopeBuilder<City>(City.class, "all", params, 20, 10).build());
		// With null parameters and a null limit the offset is left out too, leaving only the
		// scope.
		assertEquals("scope=all", new APObject.QueryScopeBuilder<City>(City.class, "all", null, 20, null).build());
	}
}
