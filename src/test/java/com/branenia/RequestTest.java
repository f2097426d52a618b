/*
 * Covers a RemoteRequest built by hand and sent through a client registered with
 * RestClientFactory. It also covers background fetches that run on another thread, cookies carried
 * by CustomCookieManager and PersistentCookieStore, and PushSubscriber calls. The client
 * implementation and the cookie manager are global settings, so the @After hook puts back
 * BaseRestClient and clears the custom manager. The thread-pool test restores the shared executor
 * itself in a finally block.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.branenia.rails_droid.CustomCookieManager;
import com.branenia.rails_droid.RemoteObject;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.rails_droid.RemoteRequest;
import com.branenia.rails_droid.RemoteRequestException;
import com.branenia.rails_droid.http.BaseRestClient;
import com.branenia.rails_droid.http.RestClientFactory;
import com.branenia.sdk.APObject;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.callbacks.APNonUICallback;
import com.branenia.sdk.config.Config;
import com.branenia.sdk.http.PersistentCookieStore;
import com.branenia.sdk.master_travel_ecomm.models.City;
import com.branenia.sdk.master_travel_ecomm.models.OrderHeader;
import com.branenia.sdk.master_travel_ecomm.models.User;
import com.branenia.sdk.push.PushSubscriber;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests built by hand, a client of the app's own, background calls that return before their result,
 * cookies, and push subscriptions.
 */
public class RequestTest extends StubServerTestBase {

	/** Records each GET before BaseRestClient sends it. */
	public static class RecordingClient extends BaseRestClient {
		/**
		 * Paths of the GET calls in the order they were made, read by the test after the request.
		 */
		final List<String> gets = new ArrayList<String>();

		@Override
		public List<String> get(URI uri, Map<String, String> headers) throws IOException, RemoteRequestException,
				java.net.URISyntaxException, org.json.JSONException {
			// Only the path is recorded, so query strings do not affect the check; the call then
			// carries on through the normal client.
			gets.add(uri.getPath());
			return super.get(uri, headers);
		}
	}

	@After
	public void restoreDefaults() {
		RestClientFactory.registerJSONRestClientImplementation(BaseRestClient.class);
		RemoteRailsConfig.getInstance().setCustomCookieManager(null);
	}

	@Test
	public void aBuiltRequestFetchesThroughTheAppsClient() throws Exception {
		new City().save();
		new City().save();
		RecordingClient client = new RecordingClient();
		// An instance is registered rather than a class, and the test expects the factory to use
		// this very object, so its gets list fills.
		RestClientFactory.registerJSONRestClientImplementation(client);
		// The %s prefix leaves parameter names as they are, so the server sees id=2; {{resource}}
		// is filled from context to give the cities path.
		RemoteRequest request = new RemoteRequest.RemoteRequestBuilder().path("/api/v5/{{resource}}").suffix("json").requestMethod("GET")
				.queryStringPrefix("%s").addToParametersUsingQueryPrefix(Collections.singletonMap("id", "2")).query("exact_match")
				.context(Collections.singletonMap("resource", "cities")).createRemoteRequest();
		List<City> cities = APObject.query(request, null, null, City.class);

		// Of the two saved cities, only the one with id 2 matches.
		assertEquals(1, cities.size());
		assertEquals("2", cities.get(0).getObjectId().stringify());
		assertTrue(client.gets.contains("/api/v5/cities.json"));
	}

	@Test
	public void withoutInlineModeTheCallReturnsBeforeItsCallback() throws Exception {
		City city = new City();
		city.save();
		// With inline mode off, background calls are expected to run on the executor service
		// instead of the caller's thread.
		RemoteRailsConfig.getInstance().setInlineMode(false);
		ListeningExecutorService shared = RemoteRequest.getService();
		ListeningExecutorService single = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
		final CountDownLatch gate = new CountDownLatch(1);
		// The single worker thread is held by this task until the gate opens, or for at most 10
		// seconds, so the fetch queued behind it cannot run yet.
		single.submit(() -> gate.await(10, TimeUnit.SECONDS));
		RemoteRequest.setService(single);
		final SettableFuture<City> delivered = SettableFuture.create();
		try {
			RemoteObject.fetchInBackground(city.getObjectId().stringify(), City.class, new APNonUICallback<City>() {
				@Override
				public void finished(City fetched, Throwable error) {
					delivered.set(fetched);
				}
			});

			// The callback has not run, so the call returned before its result.
			assertFalse(delivered.isDone());
			// Opening the gate lets the queued fetch run; the future then waits up to 10 seconds
			// for its result.
			gate.countDown();
			assertEquals(city.getObjectId(), delivered.get(10, TimeUnit.SECONDS).getObjectId());
		} finally {
			// The shared service is put back and the private one shut down even when an assertion
			// fails.
			RemoteRequest.setService(shared);
			single.shutdown();
		}
	}

	@Test
	public void aCustomCookieManagerCarriesTheSession() throws Exception {
		CookieHandler before = CookieHandler.getDefault();
		// With the JVM-wide CookieHandler cleared, the session can only travel through the custom
		// manager; the old handler is restored in finally.
		CookieHandler.setDefault(null);
		try {
			RemoteRailsConfig.getInstance().setCustomCookieManager(new CustomCookieManager());
			signUpAndIn();
			new OrderHeader().save();

			// A count of 1 shows the save and the count both went through with the signed-in
			// session.
			assertEquals("1", APObject.aggregateQuery("count", null, OrderHeader.class));
		} finally {
			CookieHandler.setDefault(before);
		}
	}

	@Test
	public void thePersistentCookieStoreKeepsTheSessionForTheNextStart() throws Exception {
		// Setup is run again with the URLs already configured, User as the user class, and email
		// and password as its login fields, before signing in.
		APSDKSetup.setup(RuntimeEnvironment.getApplication(), Config.getInstance().getAppUrl().toString(),
				Config.getInstance().getAuthUrl().toString(), Config.getInstance().getDeauthUrl().toString(), User.class, "email",
				"password");
		signUpAndIn();

		// A new store built on the same application context must read back the session cookie
		// saved during sign-in.
		PersistentCookieStore restarted = new PersistentCookieStore(RuntimeEnvironment.getApplication());

		assertEquals("_session", restarted.get(new URI(server.getBaseUrl())).get(0).getName());
	}

	@Test
	public void pushSubscriptionsComeAndGo() throws Exception {
		Config.getInstance().setSubscribeUrl("/push/subscribe");
		Config.getInstance().setUnsubscribeUrl("/push/unsubscribe");

		// The topic holds a space and an ampersand, and the server's error message below shows it
		// arrives intact.
		PushSubscriber.subscribe("device-1", "deals & more");
		PushSubscriber.unsubscribe("device-1", "deals & more");
		try {
			// A second unsubscribe fails, and the server's message becomes the exception message.
			PushSubscriber.unsubscribe("device-1", "deals & more");
			fail("unsubscribed twice");
		} catch (RemoteRequestException e) {
			assertEquals("Not subscribed to deals & more", e.getMessage());
		}
	}
}
