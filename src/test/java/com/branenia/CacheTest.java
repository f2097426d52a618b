/*
 * Runs the local cache under Robolectric. Each test calls APSetup.setup on the application and
 * keeps the cache manager APSDKSetup then holds, using it alongside the model statics. tearDown
 * puts the store type back to SQLITE3, because one test switches to IN_MEMORY and later setups
 * would otherwise inherit that.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branenia.branenia_inc.master_travel_ecomm.dao.DaoSession;
import com.branenia.rails_droid.ObjectId;
import com.branenia.sdk.APObject;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.cache.DBStoreType;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.branenia.sdk.cache.ICacheManager;
import com.branenia.sdk.master_travel_ecomm.models.Flight;
import com.branenia.sdk.master_travel_ecomm.models.Hotel;
import com.branenia.sdk.master_travel_ecomm.models.OrderDetail;
import com.branenia.sdk.master_travel_ecomm.models.OrderHeader;
import com.branenia.sdk.master_travel_ecomm.models.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local cache through the models, as APSetup.setup(context) sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
	private ICacheManager cache;

	@Before
	public void setUp() {
		APSetup.setup(RuntimeEnvironment.getApplication());
		cache = APSDKSetup.getCacheManager();
	}

	@After
	public void tearDown() {
		APSetup.setDBStoreType(DBStoreType.SQLITE3);
	}

	private static User user(String id, String email) {
		User user = new User();
		user.setObjectId(new ObjectId(id));
		user.setEmail(email);
		return user;
	}

	private static List<String> emails(List<User> users) {
		List<String> emails = new ArrayList<String>();
		for (User user : users) {
			emails.add(user.getEmail());
		}
		return emails;
	}

	/**
	 * Every request is saved with type "user" and the current time. Two calls a moment apart
	 * therefore give two requests, the second one newer.
	 */
	private IAPCachedRequest savedRequest(String scope, String parameter) {
		IAPCachedRequest request = cache.createAPCachedRequest();
		request.setScope(scope);
		request.setParameter(parameter);
		request.setType("user");
		request.set_cacheUpdatedAt(new Date());
		cache.saveAPCachedRequest(request);
		return request;
	}

	@Test
	public void modelsAreSavedFetchedUpdatedAndDeleted() {
		// Users 1 and 2 share the scope "team", and user 3 has no scope.
		user("1", "a@example.com").saveInCache("team");
		user("2", "b@example.com").saveInCache("team");
		user("3", "c@example.com").saveInCache(null);

		assertEquals(3, cache.loadAllInCache(User.class).size());
		assertEquals("b@example.com", User.fetchInCacheWithObjectIdPredicate("2").get(0).getEmail());
		// The trailing arguments 1 and 5 leave only the second of the two team users.
		assertEquals(Collections.singletonList("b@example.com"),
				emails(cache.fetchInCacheWithScopePredicate(User.class, "team", null, 1, 5)));
		assertEquals(Collections.singletonList("c@example.com"),
				emails(cache.fetchInCacheWithPredicates(User.class, Collections.singletonMap("email", "c@example.com"))));

		User changed = user("1", "z@example.com");
		// Replaces the row with id 1 while keeping its "team" scope, since the scope query below
		// still finds it with the new email.
		cache.updateInCache(User.class, changed);
		assertEquals(Collections.singletonList("z@example.com"), emails(cache.fetchInCacheWithScopePredicate(User.class, "team",
				Collections.singletonMap("id", "1"), null, null)));

		// Every user was either id 3 or in "team", so these two deletes together empty the cache.
		cache.deleteAllInCacheWithObjectIdPredicate(User.class, "3");
		cache.deleteAllInCacheWithScopePredicate(User.class, "team");
		assertEquals(0, cache.loadAllInCache(User.class).size());
	}

	@Test
	public void cachedRequestsLinkTheirObjects() {
		IAPCachedRequest older = savedRequest("all", "scope=all");
		user("1", "a@example.com").saveInCacheWithRequest(older);
		IAPCachedRequest newer = savedRequest("all", "scope=all");
		user("2", "b@example.com").saveInCacheWithRequest(newer);
		user("3", "c@example.com").saveInCacheWithRequest(newer);

		// The older request links only user 1, even though a newer request with the same scope and
		// parameter exists.
		assertEquals(Collections.singletonList("a@example.com"), emails(cache.fetchInCacheWithAPCachedRequestPredicate(User.class, older)));
		// The latest "all" request holds users 2 and 3, and the arguments 1 and 10 skip the first
		// of them, leaving the third user.
		assertEquals(Collections.singletonList("c@example.com"), emails(cache.fetchInCacheWithLatestAPCachedRequestPredicate(User.class,
				"all", null, 1, 10)));
		// Gives 2, though three users were linked to "all" requests, matching the two users of the
		// newer request.
		assertEquals(2, cache.fetchInCacheWithParameterPredicate(User.class, "all", null).size());
		// No request was saved under "exact_match", so nothing answers.
		assertEquals(0, cache.fetchInCacheWithParameterPredicate(User.class, "exact_match", null).size());

		cache.deleteAllInCache();
		assertEquals(0, cache.loadAllInCache(User.class).size());
	}

	@Test
	public void savingACachedIdAgainOverwritesItsRow() {
		IAPCachedRequest request = savedRequest("all", "scope=all");
		user("1", "a@example.com").saveInCache("mine");
		// Saving id "1" again replaces the earlier row. Afterwards the scope "all" and the request
		// each find exactly that one user.
		user("1", "b@example.com").saveInCacheWithRequest(request);

		List<User> cached = cache.loadAllInCache(User.class);
		assertEquals(Collections.singletonList("b@example.com"), emails(cached));
		assertEquals(1, cache.fetchInCacheWithScopePredicate(User.class, "all", null, null, null).size());
		assertEquals(1, cache.fetchInCacheWithAPCachedRequestPredicate(User.class, request).size());
	}

	@Test
	public void theDatabaseFileSurvivesASecondSetupAndInMemoryDoesNot() {
		user("1", "a@example.com").saveInCache(null);
		// The database file is reopened by a second setupOrm, so the row remains. The cache
		// manager taken in setUp keeps working across that call.
		APSetup.setupOrm(RuntimeEnvironment.getApplication());
		assertEquals(1, cache.loadAllInCache(User.class).size());
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("master_travel_ecomm_db").exists());

		// The in-memory store starts empty on setup and still accepts saves.
		APSetup.setDBStoreType(DBStoreType.IN_MEMORY);
		APSetup.setupOrm(RuntimeEnvironment.getApplication());
		assertEquals(0, cache.loadAllInCache(User.class).size());
		user("2", "b@example.com").saveInCache(null);
		assertEquals(1, cache.loadAllInCache(User.class).size());
	}

	@Test
	public void withTheOrmOffNothingIsCached() {
		// With the ORM off, getDAOSession is null, and saves and loads quietly do nothing instead
		// of throwing.
		APSetup.disableOrm();

		assertNull(cache.getDAOSession());
		user("1", "a@example.com").saveInCache(null);
		assertEquals(0, cache.loadAllInCache(User.class).size());
		assertEquals(0, User.fetchInCacheWithParameterPredicate("all", null).size());
	}

	@Test
	public void anOrderDetailResolvesItsCachedRelations() {
		// The three types are kept apart, so the one id "7" can serve a flight, a hotel and an
		// order header at once.
		for (APObject related : new APObject[] {new Flight(), new Hotel(), new OrderHeader()}) {
			related.setObjectId(new ObjectId("7"));
			related.saveInCache(null);
		}
		OrderDetail line = new OrderDetail();
		line.setObjectId(new ObjectId("9"));
		line.setFlightId("7");
		line.setHotelId("7");
		line.setOrderHeaderId("7");
		line.setQuantity(2);
		line.saveInCache(null);

		// getRaw exposes the generated DaoSession. Its OrderDetail is the generated entity, not
		// the model, hence the full name.
		DaoSession session = (DaoSession) cache.getDAOSession().getRaw();
		com.branenia.branenia_inc.master_travel_ecomm.dao.OrderDetail row = session.getOrderDetailDao().loadAll().get(0);
		// The row's relations are resolved from the string ids to the cached rows whose object id
		// is "7".
		assertEquals("7", row.getFlight().getObjectId());
		assertEquals("7", row.getHotel().getObjectId());
		assertEquals("7", row.getOrderHeader().getObjectId());
		// Reading the line back through the model keeps its quantity and its hotel id.
		OrderDetail cached = OrderDetail.fetchInCacheWithObjectIdPredicate("9").get(0);
		assertEquals(Integer.valueOf(2), cached.getQuantity());
		assertEquals("7", cached.getHotelId());
	}
}
