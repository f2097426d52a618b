/*
 * Checks APSetup start-up against the process-wide singletons it configures: RemoteRailsConfig,
 * Config, the cache manager held by APSDKSetup and RemoteRequest's executor. These singletons
 * outlive each test, so each test sets up what it checks, and the last test restores the executor
 * it stops.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.rails_droid.RemoteRequest;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.cache.greendao.CacheManager;
import com.branenia.sdk.config.Config;
import com.branenia.sdk.master_travel_ecomm.models.Hotel;
import com.branenia.sdk.master_travel_ecomm.models.User;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starting the SDK, moving it to another base URL, and shutting it down.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	@Test
	public void setupPointsTheSdkAtTheAppAndOpensItsCache() {
		APSetup.setup(RuntimeEnvironment.getApplication());
		APSetup.setBaseUrl("http://localhost:4567");

		assertEquals("http://localhost:4567", RemoteRailsConfig.getInstance().getUrlWithoutPath());
		// setBaseUrl reaches Config as well as RemoteRailsConfig, so the auth URL also carries
		// port 4567.
		assertEquals(4567, Config.getInstance().getAuthUrl().getPort());
		assertTrue(Config.getInstance().getDeauthUrl().getPath().endsWith("/auth/signout"));
		assertSame(CacheManager.getInstance(), APSDKSetup.getCacheManager());
		assertNotNull(APSDKSetup.getCacheManager().getDAOSession());
		assertEquals(User.class, Config.getInstance().getAuthenticatableObjectClazz());
		assertEquals("hotels", new Hotel().requestMapping());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void theSetupWithoutContextLeavesTheCacheAlone() {
		// Cleared first, so the null below shows that the context-free setup creates no cache
		// manager, rather than one left by an earlier test.
		APSDKSetup.setCacheManager(null);
		APSetup.setup();

		assertNull(APSDKSetup.getCacheManager());
		// Only the path is checked, since an earlier test may have left any base URL in Config.
		assertEquals("/auth/password/callback", Config.getInstance().getAuthUrl().getPath());
		try {
			APSetup.disableOrm();
			fail("the ORM was switched without a cache manager");
		} catch (IllegalStateException expected) {
			// a cache manager must be set first
		}
	}

	@Test
	public void aNewBaseUrlRebasesRelativeUrlsAndAMalformedOneChangesNothing() {
		Config config = Config.getInstance();
		config.setBaseUrl("http://api.test:8080/v2");
		config.setSubscribeUrl("/push/subscribe");
		assertEquals("http://api.test:8080/v2/push/subscribe", config.getSubscribeUrl().toString());

		config.setBaseUrl("http://api.test/v3");
		// The new base replaces host and port and puts /v3 ahead of the whole old path
		// /v2/push/subscribe, rather than swapping /v2 for /v3.
		assertEquals("http://api.test/v3/v2/push/subscribe", config.getSubscribeUrl().toString());

		// The space makes the URL malformed, and the unchanged result means such a base URL is
		// ignored rather than partly applied.
		config.setBaseUrl("http://bad host");
		assertEquals("http://api.test/v3/v2/push/subscribe", config.getSubscribeUrl().toString());
	}

	@Test
	public void shutdownStopsTheBackgroundService() {
		ListeningExecutorService service = RemoteRequest.getService();
		try {
			APSetup.shutdownServices();
			// isTerminated turns true only once every task has finished after shutdown, so the
			// service must have wound down by the time shutdownServices returns.
			assertTrue(service.isTerminated());
		} finally {
			// A terminated executor rejects new tasks, so remote requests made later need this
			// fresh two-thread one.
			RemoteRequest.setService(MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(2)));
		}
	}
}
