/*
 * A process-wide singleton that owns the greenDAO database and session and routes each cache call
 * to the per-class helper from GreenDAOHelper.getInstance. setDatabaseName and setAndroidContext
 * must be called before setupOrm, which reads both, and every entry point checks daoSession first.
 * Saving builds an entity through the helper, then either overwrites the rows already cached under
 * its object id or inserts one. When a cached request is given, it writes a join row for each row
 * touched. Request-based fetches find the newest APCachedRequest for a class and scope, then load
 * its linked objects.
 */
package com.branenia.sdk.cache.greendao;

import android.content.Context;

import com.branenia.branenia_inc.master_travel_ecomm.dao.APCachedRequest;
import com.branenia.branenia_inc.master_travel_ecomm.dao.APCachedRequestDao;
import com.branenia.branenia_inc.master_travel_ecomm.dao.APObjectsAPCachedRequests;
import com.branenia.branenia_inc.master_travel_ecomm.dao.DaoMaster;
import com.branenia.branenia_inc.master_travel_ecomm.dao.DaoSession;
import com.branenia.sdk.APObject;
import com.branenia.sdk.cache.DBStoreType;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.branenia.sdk.cache.IAPObjectsAPCachedRequests;
import com.branenia.sdk.cache.ICacheManager;
import com.branenia.sdk.cache.IDAOSession;
import com.branenia.sdk.config.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.AbstractDao;

/**
 * The greenDAO cache behind ICacheManager: one SQLite database, either the file named by
 * setDatabaseName or one in memory. Objects are stored per model class by its helper; a cached
 * request (a server response to a query) is linked to the objects it returned by join rows. While
 * the ORM is off, getDAOSession is null, saves and deletes do nothing and fetches return empty
 * lists.
 */
public class CacheManager implements ICacheManager {
	/**
	 * Created lazily by getInstance. The database fields below are shared by every caller.
	 */
	private static CacheManager instance;

	private String databaseName;
	private Context androidContext;
	private DaoMaster.DevOpenHelper openHelper;
	private DaoSession daoSession;
	private IDAOSession session;

	private CacheManager() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setAndroidContext(Context androidContext) {
		this.androidContext = androidContext;
	}

	/**
	 * Opens the store, closing one opened before; rows in the database file stay from one call to
	 * the next.
	 */
	@Override
	public synchronized void setupOrm(DBStoreType storeType) {
		disableOrm();
		// A null name makes the underlying SQLiteOpenHelper open an in-memory database, which is
		// lost when it is closed.
		openHelper = new DaoMaster.DevOpenHelper(androidContext, storeType == DBStoreType.IN_MEMORY ? null : databaseName, null);
		daoSession = new DaoMaster(openHelper.getWritableDatabase()).newSession();
		session = new GreenDAOSessionHelper(daoSession);
	}

	@Override
	public synchronized void disableOrm() {
		// Closing the helper closes its database. The session fields are then nulled, so later
		// calls see the ORM as off.
		if (openHelper != null) {
			openHelper.close();
		}
		openHelper = null;
		daoSession = null;
		session = null;
	}

	@Override
	public IDAOSession getDAOSession() {
		return session;
	}

	DaoSession getDaoSession() {
		return daoSession;
	}

	static APCachedRequest raw(IAPCachedRequest cachedRequest) {
		// getRaw must return the greenDAO APCachedRequest entity, or this cast throws
		// ClassCastException.
		return (APCachedRequest) cachedRequest.getRaw();
	}

	@Override
	public IAPCachedRequest createAPCachedRequest() {
		return new com.branenia.sdk.cache.internal.APCachedRequest(APCachedRequest.class);
	}

	@Override
	public IAPObjectsAPCachedRequests createAPObjectsAPCachedRequests() {
		return new com.branenia.sdk.cache.internal.APObjectsAPCachedRequests(APObjectsAPCachedRequests.class);
	}

	@Override
	public void saveAPCachedRequest(IAPCachedRequest cachedRequest) {
		if (daoSession != null) {
			// insertOrReplace keys on the entity id, so saving the same request again replaces its
			// row, and the entity gets the id its links use.
			daoSession.getAPCachedRequestDao().insertOrReplace(raw(cachedRequest));
		}
	}

	@Override
	public <T extends APObject> void updateInCache(Class<T> clazz, APObject obj) {
		if (daoSession != null) {
			// Rewrites every row cached under the object's id. An object that was never cached
			// changes nothing.
			GreenDAOHelper.getInstance(clazz).updateObject(obj);
		}
	}

	@Override
	public <T extends APObject> void saveInCache(Class<T> clazz, APObject obj, String scope) {
		save(clazz, obj, scope, null);
	}

	/**
	 * The object takes the request's scope and is linked to it; the request must have been saved.
	 */
	@Override
	public <T extends APObject> void saveInCacheWithRequest(Class<T> clazz, APObject obj, IAPCachedRequest apCachedRequest) {
		// The object's scope is taken from the request's row, so both rows share it.
		save(clazz, obj, raw(apCachedRequest).getScope(), apCachedRequest);
	}

	/**
	 * With the OVERWRITE strategy the rows already cached under the object's id are overwritten;
	 * otherwise, or when there are none, a row is added.
	 */
	private void save(Class<?> clazz, APObject obj, String scope, IAPCachedRequest cachedRequest) {
		if (daoSession == null) {
			return;
		}
		IGreenDAOHelper helper = GreenDAOHelper.getInstance(clazz);
		// The entity is fresh, with no row key, and holds the object's id and fields. Scope and
		// timestamp are set next.
		com.branenia.branenia_inc.master_travel_ecomm.dao.APObject entity = helper.createObject(obj);
		entity.setScope(scope);
		entity.set_cacheUpdatedAt(new Date());
		List<? extends com.branenia.branenia_inc.master_travel_ecomm.dao.APObject> cached = helper.getObjectsByObjectId(obj);
		List<Long> rowIds = new ArrayList<Long>();
		// Under OVERWRITE, with rows 4 and 9 cached for the object, both are rewritten and rowIds
		// becomes [4, 9]. Otherwise one new row is inserted and rowIds holds only its key.
		if (Config.getInstance().getCacheStrategy() == Config.CacheStrategy.OVERWRITE && !cached.isEmpty()) {
			helper.updateEachObject(entity, cachedRequest, cached);
			for (com.branenia.branenia_inc.master_travel_ecomm.dao.APObject row : cached) {
				rowIds.add(row.getId());
			}
		} else {
			if (cachedRequest != null) {
				// On insert the request id must be set here, because updateEachObject, which sets
				// it on the overwrite path, is not called.
				entity.setApCachedRequestId(raw(cachedRequest).getId());
			}
			rowIds.add(helper.insertObject(entity));
		}
		if (cachedRequest != null) {
			// Each touched row gets a join row so the request-based fetch can find it. Saving the
			// same object under the same request twice adds a duplicate link, which that fetch's
			// set collapses.
			for (Long rowId : rowIds) {
				IAPObjectsAPCachedRequests link = createAPObjectsAPCachedRequests();
				link.setApObjectId(rowId);
				link.setApCachedRequestId(raw(cachedRequest).getId());
				daoSession.getAPObjectsAPCachedRequestsDao().insert((APObjectsAPCachedRequests) link.getRaw());
			}
		}
	}

	@Override
	public <T extends APObject> List<T> fetchInCacheWithAPCachedRequestPredicate(Class<T> clazz, IAPCachedRequest predicate) {
		if (daoSession == null) {
			return new ArrayList<T>();
		}
		return GreenDAOHelper.getInstance(clazz).fetchInCacheWithAPCachedRequestPredicate(predicate);
	}

	@Override
	public <T extends APObject> List<T> fetchInCacheWithObjectIdPredicate(Class<T> clazz, String predicate) {
		if (daoSession == null) {
			return new ArrayList<T>();
		}
		return GreenDAOHelper.getInstance(clazz).fetchInCacheWithObjectIdPredicate(predicate);
	}

	/**
	 * The objects of the newest cached request of this class and scope whose query string is the
	 * one APObject builds from api and params, whatever offset and limit it was sent with.
	 */
	@Override
	public <T extends APObject> List<T> fetchInCacheWithParameterPredicate(Class<T> clazz, String api, Map<String, String> params) {
		if (daoSession == null) {
			return new ArrayList<T>();
		}
		// The query string is rebuilt just as APObject builds it, so only the same parameter set
		// matches.
		String query = new APObject.QueryScopeBuilder<T>(clazz, api, params).build();
		// api is looked up as the request scope, and the newest request with a matching parameter
		// wins.
		for (APCachedRequest request : newestRequests(clazz, api)) {
			// String.valueOf turns a null parameter into "null" rather than failing. Query
			// "city=7" matches a saved "city=7" or "city=7&offset=20", but not "city=7&sort=name".
			if (query.equals(request.getParameter()) || String.valueOf(request.getParameter()).startsWith(query + "&offset=")) {
				return GreenDAOHelper.getInstance(clazz).fetchInCacheWithAPCachedRequestPredicate(wrap(request));
			}
		}
		return new ArrayList<T>();
	}

	@Override
	public <T extends APObject> List<T> fetchInCacheWithScopePredicate(Class<T> clazz, String scope, Map<String, String> params,
			Integer offset, Integer limit) {
		if (daoSession == null) {
			return new ArrayList<T>();
		}
		// Limit is passed before offset here, following the helper's signature rather than this
		// method's.
		return GreenDAOHelper.getInstance(clazz).fetchInCacheWithScopePredicate(scope, params, limit, offset);
	}

	/**
	 * The objects of the newest cached request of this class and scope that match params, paged.
	 */
	@Override
	public <T extends APObject> List<T> fetchInCacheWithLatestAPCachedRequestPredicate(Class<T> clazz, String scope,
			Map<String, String> params, Integer offset, Integer limit) {
		// The session is checked first because newestRequests dereferences daoSession.
		List<APCachedRequest> requests = daoSession == null ? null : newestRequests(clazz, scope);
		if (requests == null || requests.isEmpty()) {
			return new ArrayList<T>();
		}
		// Only the newest request counts. If it linked no objects, the result is empty even when
		// older requests in the scope have some.
		List<T> objects = GreenDAOHelper.getInstance(clazz).fetchInCacheWithAPCachedRequestPredicate(wrap(requests.get(0)));
		return AbstractGreenDAOHelper.filter(objects, params, offset, limit);
	}

	@Override
	public <T extends APObject> List<T> fetchInCacheWithPredicates(Class<T> clazz, Map<String, String> predicates) {
		if (daoSession == null) {
			return new ArrayList<T>();
		}
		return GreenDAOHelper.getInstance(clazz).fetchInCacheWithPredicates(predicates);
	}

	@Override
	public <T extends APObject> List<T> loadAllInCache(Class<T> clazz) {
		if (daoSession == null) {
			return new ArrayList<T>();
		}
		return GreenDAOHelper.getInstance(clazz).loadAllInCache();
	}

	@Override
	public <T extends APObject> void deleteAllInCacheWithObjectIdPredicate(Class<T> clazz, String objectId) {
		if (daoSession != null) {
			GreenDAOHelper.getInstance(clazz).deleteAllInCacheWithObjectIdPredicate(objectId);
		}
	}

	@Override
	public <T extends APObject> void deleteAllInCacheWithScopePredicate(Class<T> clazz, String scope) {
		if (daoSession != null) {
			GreenDAOHelper.getInstance(clazz).deleteAllInCacheWithScopePredicate(scope);
		}
	}

	@Override
	public void deleteAllInCache() {
		if (daoSession == null) {
			return;
		}
		// Only the tables listed here are cleared, each by its own deleteAll.
		AbstractDao<?, ?>[] daos = {daoSession.getAPCachedRequestDao(), daoSession.getAPObjectsAPCachedRequestsDao(),
				daoSession.getAirportCodeDao(), daoSession.getCityDao(), daoSession.getFlightDao(), daoSession.getHotelDao(),
				daoSession.getOrderDetailDao(), daoSession.getOrderHeaderDao(), daoSession.getUserDao(),
				daoSession.getExamaobjectmodelDao()};
		for (AbstractDao<?, ?> dao : daos) {
			dao.deleteAll();
		}
	}

	/**
	 * The cached requests APObject saved for this class under the scope, newest first.
	 */
	private List<APCachedRequest> newestRequests(Class<?> clazz, String scope) {
		// The row id breaks ties between requests stamped with the same time, so the later insert
		// comes first.
		String order = " ORDER BY T._CACHE_UPDATED_AT DESC, T._id DESC";
		// The type is the lowercased simple class name, so City gives "city".
		String type = clazz.getSimpleName().toLowerCase();
		APCachedRequestDao dao = daoSession.getAPCachedRequestDao();
		// A null scope needs IS NULL, since = never matches NULL in SQL.
		return scope == null ? dao.queryRaw("WHERE T.TYPE = ? AND T.SCOPE IS NULL" + order, type)
				: dao.queryRaw("WHERE T.TYPE = ? AND T.SCOPE = ?" + order, type, scope);
	}

	private static IAPCachedRequest wrap(APCachedRequest request) {
		com.branenia.sdk.cache.internal.APCachedRequest cachedRequest = new com.branenia.sdk.cache.internal.APCachedRequest(APCachedRequest.class);
		// Wraps a loaded row so the helpers can read it back through raw.
		cachedRequest.setInstance(request);
		return cachedRequest;
	}
}
