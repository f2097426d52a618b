/*
 * Drives the remote operations of APObject and RemoteObject: fetch, query, aggregate count, save,
 * reload and delete, all against the HTTP server set up by StubServerTestBase. Each test checks
 * the request line the server saw last and what the local cache holds afterwards. The background
 * variants return the cached copy as it stood before the request. The tests read delivered values
 * right after each call, which relies on callbacks finishing before the call returns. savedUser,
 * signUpAndIn, lastRequest and server come from the base class.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branenia.branenia_inc.master_travel_ecomm.dao.DaoSession;
import com.branenia.rails_droid.ObjectId;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.rails_droid.RemoteRequest;
import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.rails_droid.http.RequestMethod;
import com.branenia.sdk.APObject;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.branenia.sdk.callbacks.APNonUICallback;
import com.branenia.sdk.examplea.models.Examaobjectmodel;
import com.branenia.sdk.master_travel_ecomm.models.AirportCode;
import com.branenia.sdk.master_travel_ecomm.models.City;
import com.branenia.sdk.master_travel_ecomm.models.Flight;
import com.branenia.sdk.master_travel_ecomm.models.Hotel;
import com.branenia.sdk.master_travel_ecomm.models.OrderDetail;
import com.branenia.sdk.master_travel_ecomm.models.OrderHeader;
import com.branenia.sdk.master_travel_ecomm.models.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The remote calls of a model: fetch, query, aggregate, save, reload and delete, against the
 * stand-in server.
 */
public class RemoteModelTest extends StubServerTestBase {

	/** A model without the static cache lookups and query scopes that APObject calls by reflection. */
	public static class Bare extends APObject {
		/**
		 * The id is kept in memory only; Bare has no other state.
		 */
		private ObjectId id;

		@Override
		public ObjectId getObjectId() {
			return id;
		}

		@Override
		public void setObjectId(ObjectId id) {
			this.id = id;
		}

		/**
		 * Both cache writes do nothing, so no Bare ever reaches the cache.
		 */
		@Override
		public void saveInCache(String scope) {
		}

		@Override
		public void saveInCacheWithRequest(IAPCachedRequest request) {
		}
	}

	/**
	 * Records only the error of each call, null included, so a test can count calls and inspect
	 * each failure.
	 */
	private static <V> APNonUICallback<V> recordingErrors(final List<Throwable> errors) {
		return new APNonUICallback<V>() {
			@Override
			public void finished(V result, Throwable error) {
				errors.add(error);
			}
		};
	}

	/**
	 * Reduces objects to their id strings so lists compare by record. Every object must already
	 * carry an id, or stringify is called on null.
	 */
	private static List<String> ids(List<? extends APObject> objects) {
		List<String> ids = new ArrayList<String>();
		for (APObject object : objects) {
			ids.add(object.getObjectId().stringify());
		}
		return ids;
	}

	@Test
	public void fetchByIdReadsTheServerCopyAndCachesIt() throws Exception {
		// savedUser creates the user on the server first, so the id is one the server assigned.
		String id = savedUser("ada@example.com").getObjectId().stringify();

		// The same record is read through RemoteObject and then APObject, so the request line
		// checked next belongs to the second fetch.
		assertEquals("ada@example.com", RemoteObject.fetch(id, User.class).getEmail());
		User fetched = APObject.fetch(id, User.class);

		assertEquals("GET /api/v5/users/" + id + ".json", lastRequest());
		assertEquals("ada@example.com", fetched.getEmail());
		// After the fetch the copy must be in the local cache, found by its object id.
		assertEquals("ada@example.com", User.fetchInCacheWithObjectIdPredicate(id).get(0).getEmail());
		// The {{user}} placeholder in the path is filled from the context map, so this request
		// reaches the same URL as the fetch by id.
		RemoteRequest byRequest = new RemoteRequest.RemoteRequestBuilder().path("/api/v5/users/{{user}}").suffix("json")
				.requestMethod("GET").context(Collections.singletonMap("user", id)).createRemoteRequest();
		assertEquals("ada@example.com", APObject.fetch(byRequest, User.class).getEmail());
	}

	@Test
	public void fetchInBackgroundAnswersWithTheCachedCopyFirst() throws Exception {
		User onServer = savedUser("new@example.com");
		// The cached copy shares the server record's id but has an older email, so the two sources
		// can be told apart.
		User cached = new User();
		cached.setObjectId(onServer.getObjectId());
		cached.setEmail("old@example.com");
		cached.saveInCache(null);
		final List<String> delivered = new ArrayList<String>();

		// The call returns the cached copy at once. The callback then gets the server copy, which
		// also replaces the cached one.
		User first = APObject.fetchInBackground(onServer.getObjectId().stringify(), User.class, new APNonUICallback<User>() {
			@Override
			public void finished(User user, Throwable error) {
				delivered.add(user.getEmail());
			}
		});

		assertEquals("old@example.com", first.getEmail());
		assertEquals(Collections.singletonList("new@example.com"), delivered);
		assertEquals("new@example.com", User.fetchInCacheWithObjectIdPredicate(onServer.getObjectId().stringify()).get(0).getEmail());
	}

	@Test
	public void queryByScopeAndParametersCachesOneRequest() throws Exception {
		savedUser("a@example.com");
		String b = savedUser("b@example.com").getObjectId().stringify();
		Map<String, String> params = Collections.singletonMap("email", "b@example.com");

		// Offset 0 and limit 10 go out with the request, and only b matches the email filter.
		List<User> users = APObject.query("exact_match", params, 0, 10, User.class);

		assertEquals(Collections.singletonList(b), ids(users));
		// One query stores exactly one cached-request record, and the latest-request lookup for
		// the scope finds its single result.
		assertEquals(1, ((DaoSession) APSDKSetup.getCacheManager().getDAOSession().getRaw()).getAPCachedRequestDao().count());
		assertEquals(1, APSDKSetup.getCacheManager().fetchInCacheWithLatestAPCachedRequestPredicate(User.class, "exact_match", null, null, null).size());
		assertEquals(Collections.singletonList(b), ids(User.fetchInCacheWithParameterPredicate("exact_match", params)));
		// The all scope, with null parameters and no paging, returns both saved users.
		assertEquals(2, APObject.query("all", null, null, null, User.class).size());
	}

	@Test
	public void queryByRemoteRequestSyncAndInBackground() throws Exception {
		for (int i = 0; i < 3; i++) {
			new City().save();
		}
		// The request comes from City's router adapter with scope all, so it is expected at the
		// cities collection with scope=all in the query string.
		RemoteRequest request = RemoteRailsConfig.getRouterAdapterByClassOrUseDefaultAdapter(City.class)
				.createRemoteRequestBuilder(RequestMethod.GET, City.class).query("all").createRemoteRequest();

		assertEquals(3, APObject.query(request, null, null, City.class).size());
		assertTrue(lastRequest().startsWith("GET /api/v5/cities.json?scope=all"));

		final List<List<City>> delivered = new ArrayList<List<City>>();
		APNonUICallback<List<City>> callback = new APNonUICallback<List<City>>() {
			@Override
			public void finished(List<City> cities, Throwable error) {
				delivered.add(cities);
			}
		};
		// A fourth city is saved after the first query, so the cache and the server now differ by
		// one.
		new City().save();
		// The call returns the three cached cities while the callback receives four from the
		// server. The next call returns four because that callback run refreshed the cache.
		assertEquals(3, APObject.queryInBackground(request, City.class, callback).size());
		assertEquals(4, delivered.get(0).size());
		assertEquals(4, APObject.queryInBackground(request, City.class, callback).size());
	}

	@Test
	public void backgroundCallsReportAMissingCacheLookupToTheirCallback() {
		List<Throwable> errors = new ArrayList<Throwable>();
		// Each of the three background calls for Bare must report NoSuchMethodException through
		// its callback rather than throw.
		RemoteRequest request = new RemoteRequest.RemoteRequestBuilder().path("/api/v5/bares").suffix("json").requestMethod("GET")
				.query("all").createRemoteRequest();

		// No cached copy can be looked up, so fetchInBackground returns null.
		assertNull(APObject.fetchInBackground("1", Bare.class, RemoteModelTest.<Bare>recordingErrors(errors)));
		APObject.queryInBackground("all", null, null, null, Bare.class, RemoteModelTest.<List<Bare>>recordingErrors(errors));
		APObject.queryInBackground(request, Bare.class, RemoteModelTest.<List<Bare>>recordingErrors(errors));

		assertEquals(3, errors.size());
		for (Throwable error : errors) {
			assertTrue(String.valueOf(error), error instanceof NoSuchMethodException);
		}
	}

	@Test
	public void aggregateQueryCountsOnTheServer() throws Exception {
		new City().save();
		City second = new City();
		second.save();

		// The count comes back as the server's string, not as a number.
		assertEquals("2", APObject.aggregateQuery("count", null, City.class));
		// count_exact_match with an id filter narrows the count to the one matching city.
		assertEquals("1", APObject.aggregateQuery("count_exact_match", Collections.singletonMap("id", second.getObjectId().stringify()), City.class));
		final List<String> delivered = new ArrayList<String>();
		APObject.aggregateQueryInBackground("count", null, City.class, new APNonUICallback<String>() {
			@Override
			public void finished(String count, Throwable error) {
				delivered.add(count);
			}
		});
		assertEquals(Collections.singletonList("2"), delivered);
	}

	@Test
	public void saveCreatesThenUpdatesTheSameRecord() throws Exception {
		User user = savedUser("ada@example.com");
		// A new object is created with POST to the collection URL.
		assertEquals("POST /api/v5/users.json", lastRequest());

		user.setEmail("ada@example.org");
		user.save();

		// Once the object has an id, save switches to PUT on the member URL; the count stays 1
		// because no second record was made.
		assertEquals("PUT /api/v5/users/" + user.getObjectId() + ".json", lastRequest());
		assertEquals("ada@example.org", APObject.fetch(user.getObjectId().stringify(), User.class).getEmail());
		assertEquals("1", APObject.aggregateQuery("count", null, User.class));
	}

	@Test
	public void saveByRemoteRequestAndInBackground() throws Exception {
		User byRequest = new User();
		// The payload is sent as given, and context(byRequest) makes the reply fill this same
		// object, so its email comes from the server.
		byRequest.save(new RemoteRequest.RemoteRequestBuilder().path("/api/v5/users").suffix("json").requestMethod("POST")
				.payload("{\"email\":\"raw@example.com\"}").context(byRequest).createRemoteRequest());
		assertEquals("raw@example.com", byRequest.getEmail());

		final List<Object> delivered = new ArrayList<Object>();
		User inBackground = new User();
		inBackground.setEmail("bg@example.com");
		inBackground.saveInBackground(new APNonUICallback<Object>() {
			@Override
			public void finished(Object saved, Throwable error) {
				delivered.add(saved);
			}
		});

		// The callback gets the saved object, which must be a User; the count of 2 covers both
		// saves.
		assertEquals("bg@example.com", ((User) delivered.get(0)).getEmail());
		assertEquals("2", APObject.aggregateQuery("count", null, User.class));
	}

	@Test
	public void reloadTakesTheServerCopy() throws Exception {
		User user = savedUser("ada@example.com");
		// A second object with the same id changes the server record without touching user.
		User elsewhere = new User();
		elsewhere.setObjectId(user.getObjectId());
		elsewhere.setEmail("changed@example.com");
		elsewhere.save();

		// reload overwrites user's fields with the server copy.
		user.reload();

		assertEquals("changed@example.com", user.getEmail());
	}

	@Test
	public void deleteRemovesTheRecordSyncAndInBackground() throws Exception {
		City first = new City();
		first.save();
		City second = new City();
		second.save();

		first.delete();
		assertEquals("DELETE /api/v5/cities/" + first.getObjectId() + ".json", lastRequest());
		List<Throwable> errors = new ArrayList<Throwable>();
		// The same object is deleted twice. The first call reports a null error, and the second
		// fails with the server's 404 wrapped as the cause.
		second.deleteInBackground(RemoteModelTest.<Object>recordingErrors(errors));
		second.deleteInBackground(RemoteModelTest.<Object>recordingErrors(errors));

		assertNull(errors.get(0));
		assertEquals(404, ((RemoteRequestException) errors.get(1).getCause()).getStatusCode());
		assertEquals("0", APObject.aggregateQuery("count", null, City.class));
	}

	@Test
	public void everyModelTravelsUnderTheNameSetupRegisters() throws Exception {
		// Every model below is saved and deleted with a signed-in session.
		signUpAndIn();
		// LinkedHashMap makes the loop visit the resources in the listed order.
		Map<Class<? extends APObject>, String> resources = new LinkedHashMap<Class<? extends APObject>, String>();
		resources.put(AirportCode.class, "airport_codes");
		resources.put(City.class, "cities");
		resources.put(Flight.class, "flights");
		resources.put(Hotel.class, "hotels");
		resources.put(OrderHeader.class, "order_headers");
		resources.put(OrderDetail.class, "order_details");
		resources.put(User.class, "users");

		for (Map.Entry<Class<? extends APObject>, String> resource : resources.entrySet()) {
			// newInstance needs a public no-argument constructor on each model class.
			APObject object = resource.getKey().newInstance();
			object.save();
			assertEquals("POST /api/v5/" + resource.getValue() + ".json", lastRequest());
			// An exact_match query by the new id must return just this object, which exercises
			// each resource's read route.
			assertEquals(ids(Collections.singletonList(object)), ids(APObject.query("exact_match",
					Collections.singletonMap("id", object.getObjectId().stringify()), null, null, resource.getKey())));
			object.delete();
			assertEquals("DELETE /api/v5/" + resource.getValue() + "/" + object.getObjectId() + ".json", lastRequest());
		}
	}

	@Test
	public void examaobjectmodelTravelsWithItsDateAndIsCached() throws Exception {
		Examaobjectmodel model = new Examaobjectmodel();
		model.setName("Tour");
		// A fixed millisecond timestamp, so the request body carries a known UTC string.
		model.setCreationDate(new Date(1700000000000L));
		model.save();

		// The save is the first request of this test, so index 0 holds its body; the date is sent
		// in ISO form with a Z suffix.
		assertTrue(server.getRequests().get(0).body.contains("\"creation_date\":\"2023-11-14T22:13:20Z\""));
		Examaobjectmodel fetched = Examaobjectmodel.fetch(model.getObjectId().stringify());
		// equals must hold between the saved object and the one fetched back.
		assertEquals(model, fetched);
		assertEquals("Tour", Examaobjectmodel.loadAllInCache().get(0).getName());
		assertEquals(Collections.singletonList(fetched), Examaobjectmodel.query(Examaobjectmodel.Scopes.ALL));
		final List<List<Examaobjectmodel>> delivered = new ArrayList<List<Examaobjectmodel>>();
		List<Examaobjectmodel> cached = Examaobjectmodel.queryInBackground(Examaobjectmodel.Scopes.ALL, new APNonUICallback<List<Examaobjectmodel>>() {
			@Override
			public void finished(List<Examaobjectmodel> models, Throwable error) {
				delivered.add(models);
			}
		});
		// The background query returns the cached list at once, and the callback then delivers the
		// same list from the server.
		assertEquals(Collections.singletonList(fetched), cached);
		assertEquals(Collections.singletonList(fetched), delivered.get(0));
	}
}
