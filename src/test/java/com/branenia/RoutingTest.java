/*
 * Checks how request URLs are formed: member routes with and without a suffix, routes nested under
 * a parent, the refusal of endless parent chains, and joining a path with its suffix and
 * parameters. It also checks base URL handling and an HttpAdapter built from JSON that takes over
 * routing and serialization for Examaobjectmodel. The suffix and the adapter registration live on
 * the RemoteRailsConfig singleton, so the @After hook clears the adapter and sets the suffix back
 * to json.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.branenia.rails_droid.Actions;
import com.branenia.rails_droid.CircularReferenceException;
import com.branenia.rails_droid.ObjectId;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.rails_droid.RemoteRequest;
import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.sdk.APObject;
import com.branenia.sdk.examplea.models.Examaobjectmodel;
import com.branenia.sdk.http.HttpAdapter;
import com.branenia.sdk.master_travel_ecomm.models.City;
import com.branenia.sdk.master_travel_ecomm.models.OrderDetail;
import com.branenia.sdk.master_travel_ecomm.models.OrderHeader;
import com.branenia.stubs.RailsApiStub;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Where requests go: the routes of RemoteObject (ids, suffixes, nested parents) and an HttpAdapter
 * built from JSON configuration.
 */
public class RoutingTest extends StubServerTestBase {

	/** An order line whose URL is nested under a parent. */
	public static class NestedLine extends OrderDetail {
		/**
		 * The parent used to build the nested URL, set directly by line() and by the cycle test.
		 */
		private RemoteObject parent;

		@Override
		public RemoteObject getParentObjectInNestedRoute() {
			return parent;
		}
	}

	@After
	public void restoreRoutes() {
		RemoteRailsConfig.getInstance().registerRouterAdapter(Examaobjectmodel.class, null);
		RemoteRailsConfig.getInstance().setSuffix("json");
	}

	/**
	 * Builds a line with a fixed id and parent without saving it to the server.
	 */
	private static NestedLine line(String id, RemoteObject parent) {
		NestedLine line = new NestedLine();
		line.setObjectId(new ObjectId(id));
		line.parent = parent;
		return line;
	}

	@Test
	public void objectRoutesCarryIdsSuffixesAndParents() throws Exception {
		City city = new City();
		city.save();
		// An empty suffix drops the .json ending from the member URL.
		RemoteRailsConfig.getInstance().setSuffix("");
		RemoteRequest.fetch(city);
		assertEquals("GET /api/v5/cities/" + city.getObjectId(), lastRequest());

		OrderHeader order = new OrderHeader();
		order.setObjectId(new ObjectId("7"));
		try {
			// The nested route puts the parent's collection and id before the line's own. The
			// server answers 404 because it has no such route, but the request line is still
			// recorded.
			RemoteRequest.fetch(line("3", order));
			fail("the stand-in knows no nested routes");
		} catch (RemoteRequestException e) {
			assertEquals(404, e.getStatusCode());
		}
		assertEquals("GET /api/v5/order_headers/7/nested_lines/3", lastRequest());
	}

	@Test
	public void circularOrEndlessParentsAreRefused() throws Exception {
		NestedLine first = line("1", null);
		NestedLine second = line("2", first);
		// This closes a loop: first's parent is second, and second's parent is first.
		first.parent = second;
		NestedLine deep = line("0", null);
		// This builds a chain twelve lines deep with no cycle, and it must be refused too, so the
		// route builder stops at some depth below this.
		for (int i = 1; i <= 11; i++) {
			deep = line(String.valueOf(i), deep);
		}
		// The request count is taken before and after, to show both refusals happen while the URL
		// is built, before anything is sent.
		int sent = server.getRequests().size();

		for (NestedLine refused : new NestedLine[] {first, deep}) {
			try {
				RemoteRequest.fetch(refused);
				fail("a route without end was built");
			} catch (RemoteRequestException e) {
				// The CircularReferenceException arrives wrapped as the cause of a
				// RemoteRequestException.
				assertTrue(e.getCause() instanceof CircularReferenceException);
			}
		}
		assertEquals(sent, server.getRequests().size());
	}

	@Test
	public void requestUrlsJoinPathSuffixAndParameters() {
		RemoteRequest request = new RemoteRequest.RemoteRequestBuilder().path("/api/v5/cities").suffix("json")
				.addToParameters("name", "New York").createRemoteRequest();

		// The base URL, path, .suffix and encoded parameters are joined, so New York becomes
		// New+York.
		assertEquals(server.getBaseUrl() + "/api/v5/cities.json?name=New+York", RemoteRequest.buildUrlFromRemoteRequest(request).toString());
	}

	@Test
	public void baseUrlsKeepTheirSchemeAndPort() {
		RemoteRailsConfig config = RemoteRailsConfig.getInstance();
		// The default adapter must report the same base back, and updateScope replaces only the
		// path part of the URL.
		config.setUrl("https://api.example.com/api/v5");
		assertEquals("https://api.example.com/api/v5", config.getDefaultRouterAdapter().getFullyQuallifiedBasePath());
		config.updateScope("api/v6");
		assertEquals("https://api.example.com/api/v6", config.getUrl());

		// A base_uri with https gets its default port 443 written out. host and port alone give an
		// http URL with a / path.
		assertEquals("https://api.example.com:443/v1", new HttpAdapter.HttpAdapterBuilder(
				"{\"configuration\":{\"base_uri\":\"https://api.example.com/v1\"}}", null).createBaseHttpAdapterFromJson().getFullyQuallifiedBasePath());
		assertEquals("http://api.example.com:8080/", new HttpAdapter.HttpAdapterBuilder(
				"{\"configuration\":{\"host\":\"api.example.com\",\"port\":\"8080\"}}", null).createBaseHttpAdapterFromJson().getFullyQuallifiedBasePath());
	}

	@Test
	public void anHttpAdapterFromJsonRoutesItsClass() throws Exception {
		// The base configuration adds an api_key URL parameter that every request from this
		// adapter carries.
		String base = "{\"name\":\"tours\",\"configuration\":{\"base_uri\":\"" + server.getBaseUrl() + "/api/v5\","
				+ "\"url_parameters\":[{\"name\":\"api_key\",\"value\":\"k1\"}]}}";
		// Maps the model's name field to the remote field title, used by the create body and the
		// read response.
		String titleIsName = "[{\"field_definition\":{\"name\":\"name\"},\"remote_field_name\":\"title\"}]";
		// Create sends a form-encoded body and update sends XML; every action uses the tours path.
		String objectLevel = "{\"create_adapter_configuration\":{\"incremental_path\":\"tours\",\"body_format\":\"form-encoded\","
				+ "\"request_field_level_mappings\":" + titleIsName + "},"
				+ "\"read_adapter_configuration\":{\"incremental_path\":\"tours\",\"response_field_level_mappings\":" + titleIsName + "},"
				+ "\"update_adapter_configuration\":{\"incremental_path\":\"tours\",\"body_format\":\"xml\"},"
				+ "\"delete_adapter_configuration\":{\"incremental_path\":\"tours\"}}";
		// The recent scope reads its records from $.data in the response.
		HttpAdapter adapter = new HttpAdapter.HttpAdapterBuilder(base, objectLevel)
				.scopedConfigurationsFromJson("recent", "{\"adapter_configuration\":{\"path_selector\":\"$.data\"}}")
				.createObjectLevelHttpAdapterFromJson();
		RemoteRailsConfig.getInstance().registerRouterAdapter(Examaobjectmodel.class, adapter);

		Examaobjectmodel tour = new Examaobjectmodel();
		tour.setName("Rome");
		tour.save();
		RailsApiStub.Request created = server.getRequests().get(0);
		// Create goes to the tours path with a form body, with name renamed to title.
		assertEquals("POST /api/v5/tours title=Rome", created.method + " " + created.path + " " + created.body);
		assertEquals("Rome", tour.getName());
		try {
			// The fetch is expected at the base path plus the id, without the tours segment; the
			// server has no route there, so it fails.
			RemoteRequest.fetch(tour);
			fail("the stand-in serves no member route at the adapter's base path");
		} catch (RemoteRequestException e) {
			assertEquals("GET /api/v5/" + tour.getObjectId(), lastRequest());
		}

		assertEquals("DELETE", adapter.createRemoteRequest(Actions.DESTROY, tour).getRequestMethod());
		RemoteRequest index = adapter.createRemoteRequest(Actions.INDEX, tour);
		// The sent URL is expected to carry only api_key, not the debug parameter added to the map
		// after the request was built.
		index.getParameters().put("debug", "1");
		List<Examaobjectmodel> tours = APObject.query(index, null, null, Examaobjectmodel.class);
		assertEquals("GET /api/v5/tours?api_key=k1", lastRequest());
		// The response's title is mapped back to name, so the queried tour equals the saved one.
		assertEquals(Collections.singletonList(tour), tours);

		// Once a record selector is set, serialize is expected to write XML wrapped in a tour
		// element.
		adapter.setRecordSelector("tour");
		assertTrue(tour.serialize(), tour.serialize().startsWith("<tour><id>" + tour.getObjectId() + "</id>"));
		// deserializeArray with the recent scope reads the array under $.data and maps title to
		// name.
		assertEquals("Oslo", ((Examaobjectmodel) tour.deserializeArray("recent", "{\"data\":[{\"id\":9,\"title\":\"Oslo\"}]}").get(0)).getName());
	}
}
