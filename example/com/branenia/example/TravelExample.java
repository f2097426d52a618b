/*
 * Drives the SDK end to end in one Robolectric test against a RailsApiStub started inside the
 * test. It points the SDK at the stub's base URL, signs a user up and in, and saves cities, a
 * hotel and an order with one line. It then queries, counts, fetches, updates, reloads and deletes
 * those objects, reads the local cache, subscribes a device to push and signs out. Each step
 * prints its result through print, and ids turns an object list into a bracketed list of object
 * ids. Later steps reuse the user, ids and objects that earlier steps created, so the steps must
 * run in this order.
 */
package com.branenia.example;

import com.branenia.APSetup;
import com.branenia.rails_droid.ObjectId;
import com.branenia.sdk.APObject;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.acl.AuthManager;
import com.branenia.sdk.config.Config;
import com.branenia.sdk.master_travel_ecomm.models.City;
import com.branenia.sdk.master_travel_ecomm.models.Hotel;
import com.branenia.sdk.master_travel_ecomm.models.OrderDetail;
import com.branenia.sdk.master_travel_ecomm.models.OrderHeader;
import com.branenia.sdk.master_travel_ecomm.models.User;
import com.branenia.sdk.push.PushSubscriber;
import com.branenia.stubs.RailsApiStub;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses the SDK the way an app does, against the stand-in server of stubs/: set up, sign up and in,
 * save, query, fetch, change, reload and delete objects, read the cache, subscribe to push and sign
 * out. Run it with `mvn -q test -Dtest=TravelExample`; each step prints what the SDK returned.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelExample {

	@Test
	public void travel() throws Exception {
		// The stub is started before any SDK call and stopped in the finally block, so a step that
		// throws still shuts it down.
		RailsApiStub server = new RailsApiStub(0);
		server.start();
		try {
			// Setup runs first with the Robolectric application as context; the base URL is then
			// set to the stub's, so the requests that follow go to it.
			APSetup.setup(RuntimeEnvironment.getApplication());
			APSetup.setBaseUrl(server.getBaseUrl());
			print("app url", Config.getInstance().getAppUrl());

			User user = new User();
			user.setEmail("ada@example.com");
			user.setPassword("secret");
			user.save();
			print("signed up user", user.getObjectId());

			// Signs in with the same email and password the user was just saved with;
			// authenticate's return value is printed as it is, and getUser is cast to User to read
			// the email.
			AuthManager authManager = new AuthManager.Builder().useBraneNiaAuth("ada@example.com", "secret").build();
			print("signed in", authManager.authenticate());
			print("current user", ((User) authManager.getUser()).getEmail());

			// Three cities are saved, so the paged query below, with both numbers set to two, has
			// a second page holding fewer objects than the first.
			for (int i = 0; i < 3; i++) {
				City city = new City();
				city.save();
				print("saved city", city.getObjectId());
			}
			Hotel hotel = new Hotel();
			hotel.save();
			print("saved hotel", hotel.getObjectId());

			print("cities, second page of two", ids(APObject.query("all", null, 2, 2, City.class)));
			List<City> cities = APObject.query("all", null, null, null, City.class);
			print("cities", ids(cities));
			print("city count", APObject.aggregateQuery("count", null, City.class));
			// The exact_match query takes its conditions as a map from field to value; here the
			// value is the hotel's own id, so the printed list can be checked against that id.
			Map<String, String> sameId = Collections.singletonMap("id", hotel.getObjectId().stringify());
			print("hotels with id " + hotel.getObjectId(), ids(APObject.query("exact_match", sameId, null, null, Hotel.class)));

			City first = APObject.fetch(cities.get(0).getObjectId().stringify(), City.class);
			print("fetched city", first.getObjectId());

			OrderHeader order = new OrderHeader();
			order.save();
			OrderDetail line = new OrderDetail();
			line.setOrderHeaderId(order.getObjectId().stringify());
			line.setHotelId(hotel.getObjectId().stringify());
			line.setProductName("Two nights");
			line.setQuantity(1);
			line.save();
			print("order line", line.getObjectId() + ", quantity " + line.getQuantity());
			line.setQuantity(2);
			line.save();
			// A fresh object that carries only the saved line's id; reload fills in its other
			// fields, so the print shows whether the quantity of 2 from the second save was kept.
			OrderDetail sameLine = new OrderDetail();
			sameLine.setObjectId(new ObjectId(line.getObjectId()));
			sameLine.reload();
			print("order line reloaded", sameLine.getProductName() + ", quantity " + sameLine.getQuantity());

			// Deletes the third city of the full list, so the count printed next can be compared
			// with the count of three taken before.
			cities.get(2).delete();
			print("city count after a delete", APObject.aggregateQuery("count", null, City.class));

			// The first list holds the cached objects tied to the "all" query; the second holds
			// every City in the local cache, whatever query stored it.
			print("cities cached by the query", ids(City.fetchInCacheWithParameterPredicate("all", null)));
			print("all cached cities", ids(APSDKSetup.getCacheManager().loadAllInCache(City.class)));

			// The subscribe URL is set on the shared Config before subscribe is called.
			Config.getInstance().setSubscribeUrl("/push/subscribe");
			PushSubscriber.subscribe("device-1", "deals");
			print("subscribed", "device-1 to deals");

			// After deauthenticate, getIsAuthenticated is printed to show whether the sign-out
			// took effect.
			authManager.deauthenticate();
			print("signed in after sign-out", authManager.getIsAuthenticated());
		} finally {
			server.stop();
		}
	}

	/**
	 * Joins the object ids with ", " between them, since the separator is added only once
	 * something is already written, and wraps them in brackets; an empty list gives "[]".
	 */
	private static String ids(List<? extends APObject> objects) {
		StringBuilder ids = new StringBuilder();
		for (APObject object : objects) {
			ids.append(ids.length() > 0 ? ", " : "").append(object.getObjectId());
		}
		return "[" + ids + "]";
	}

	/**
	 * Prints one step as "step: result"; a null result prints as "null" through string
	 * concatenation.
	 */
	private static void print(String step, Object result) {
		System.out.println(step + ": " + result);
	}
}
