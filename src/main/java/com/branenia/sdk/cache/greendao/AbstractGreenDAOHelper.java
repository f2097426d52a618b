/*
 * Implements the cache operations for one model class on greenDAO and is shared by every per-model
 * helper. On write, createObject builds a fresh entity, stamps the object id here, and has
 * copyToEntity add the model's own fields. On read, entity rows are loaded and rebuilt into models
 * through toModels and copyToModel. Rows are picked by raw SQL on T.OBJECT_ID, T.SCOPE or a join
 * column, and filter then matches parameters against each model's Gson tree and pages the result.
 * The DAO comes from CacheManager's current session on each call, so setupOrm must have run first.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.branenia_inc.master_travel_ecomm.dao.APObject;
import com.branenia.branenia_inc.master_travel_ecomm.dao.APObjectsAPCachedRequests;
import com.branenia.branenia_inc.master_travel_ecomm.dao.DaoSession;
import com.branenia.rails_droid.ObjectId;
import com.branenia.rails_droid.RemoteRailsConfig;
import com.branenia.sdk.IAPObject;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.dao.AbstractDao;

/**
 * What the per-model helpers share: the cache queries, run on the model's entity table in the
 * session CacheManager holds. A helper names its two classes and copies the model's own fields to
 * and from the entity; the object id is copied here.
 *
 * @param <M> the model class
 * @param <E> its greenDAO entity class
 */
abstract class AbstractGreenDAOHelper<M extends com.branenia.sdk.APObject, E extends APObject> implements IGreenDAOHelper {
	/**
	 * Both classes need a reachable no-argument constructor, since newInstance builds models and
	 * entities reflectively.
	 */
	private final Class<M> modelClass;
	private final Class<E> entityClass;

	AbstractGreenDAOHelper(Class<M> modelClass, Class<E> entityClass) {
		this.modelClass = modelClass;
		this.entityClass = entityClass;
	}

	/** Copies the model's own fields, all but the id, onto the entity. */
	protected void copyToEntity(M model, E entity) {
	}

	/** Copies the entity's own columns, all but the object id, onto the model. */
	protected void copyToModel(E entity, M model) {
	}

	/**
	 * This is read anew on every call, so helpers follow the session across setupOrm and
	 * disableOrm, and get null once the ORM is off.
	 */
	protected static DaoSession session() {
		return CacheManager.getInstance().getDaoSession();
	}

	/**
	 * The session looks up the DAO by entity class. The cast assumes Long row keys, which rowIdOf
	 * and fetchInCacheWithIds rely on.
	 */
	@SuppressWarnings("unchecked")
	private AbstractDao<E, Long> dao() {
		return (AbstractDao<E, Long>) session().getDao(entityClass);
	}

	/** The local row id of the first cached entity with this object id, or null. */
	protected static Long rowIdOf(AbstractDao<? extends APObject, Long> dao, String objectId) {
		// A model with no related id points at no row, and no query is run.
		if (objectId == null) {
			return null;
		}
		List<? extends APObject> rows = rowsWhere(dao, "OBJECT_ID", objectId);
		// When several rows share the object id, the first one returned wins, since the query sets
		// no order.
		return rows.isEmpty() ? null : rows.get(0).getId();
	}

	private static <R> List<R> rowsWhere(AbstractDao<R, ?> dao, String column, String value) {
		// SQL's = never matches NULL, so a null value needs IS NULL. Column names are joined into
		// the SQL text, while values are bound as parameters.
		if (value == null) {
			return dao.queryRaw("WHERE T." + column + " IS NULL");
		}
		return dao.queryRaw("WHERE T." + column + " = ?", value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public APObject createObject(IAPObject remoteObject) {
		E entity = newInstance(entityClass);
		// The id is stored in its string form, the same form the OBJECT_ID queries compare
		// against.
		entity.setObjectId(remoteObject.getObjectId() != null ? remoteObject.getObjectId().stringify() : null);
		// remoteObject must be of this helper's model class, since the overriding copyToEntity
		// takes the concrete model.
		copyToEntity((M) remoteObject, entity);
		return entity;
	}

	@Override
	public List<? extends APObject> getObjectsByObjectId(IAPObject remoteObject) {
		// Without an id there is nothing to match, so this returns an empty list rather than the
		// rows whose OBJECT_ID is null.
		if (remoteObject.getObjectId() == null) {
			return new ArrayList<E>();
		}
		return rowsWhere(dao(), "OBJECT_ID", remoteObject.getObjectId().stringify());
	}

	/**
	 * Writes the model's values into each row cached under its object id; a row keeps its scope
	 * and cached request.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void updateObject(IAPObject remoteObject) {
		for (APObject row : getObjectsByObjectId(remoteObject)) {
			copyToEntity((M) remoteObject, (E) row);
			// Only the timestamp is stamped here. The row keeps its key, so update writes back in
			// place.
			row.set_cacheUpdatedAt(new Date());
			dao().update((E) row);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public Long insertObject(APObject apObject) {
		// Returns the new row key, which CacheManager.save collects to write join rows.
		return dao().insert((E) apObject);
	}

	/**
	 * Overwrites each of the rows with apObject, which also takes the cached request when one is
	 * given.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void updateEachObject(APObject apObject, IAPCachedRequest apcachedRequest, List<? extends APObject> apObjects) {
		if (apcachedRequest != null) {
			// The request id is set on apObject once, before the loop, so every overwritten row
			// receives the same link.
			apObject.setApCachedRequestId(CacheManager.raw(apcachedRequest).getId());
		}
		for (APObject row : apObjects) {
			// Taking each row's key makes update overwrite that row with all of apObject's
			// columns, scope and timestamp included. For example, rows 4 and 9 both end up holding
			// identical values.
			apObject.setId(row.getId());
			dao().update((E) apObject);
			// One instance stands for several rows here, so none may keep it as theirs.
			dao().detach((E) apObject);
		}
	}

	@Override
	public void deleteAllInCacheWithObjectIdPredicate(String objectId) {
		// A null objectId deletes the rows without an object id, through rowsWhere's IS NULL
		// branch, unlike getObjectsByObjectId, which returns nothing for a null id.
		dao().deleteInTx(rowsWhere(dao(), "OBJECT_ID", objectId));
	}

	@Override
	public void deleteAllInCacheWithScopePredicate(String scope) {
		// Likewise, a null scope deletes the unscoped rows.
		dao().deleteInTx(rowsWhere(dao(), "SCOPE", scope));
	}

	@Override
	public <T extends IAPObject> List<T> fetchInCacheWithPredicates(Map<String, String> predicates) {
		// Every row is loaded and rebuilt before filtering, so the cost grows with the whole
		// table.
		return filter(this.<T>toModels(dao().loadAll()), predicates, null, null);
	}

	@Override
	public <T extends IAPObject> List<T> fetchInCacheWithScopePredicate(String scope, Map<String, String> parameters, Integer limit, Integer offset) {
		// filter takes offset before limit, while this method receives limit before offset.
		return filter(this.<T>toModels(rowsWhere(dao(), "SCOPE", scope)), parameters, offset, limit);
	}

	/**
	 * The objects linked to the cached request, in the order they were linked to it.
	 */
	@Override
	public <T extends IAPObject> List<T> fetchInCacheWithAPCachedRequestPredicate(IAPCachedRequest apcachedRequest) {
		// The LinkedHashSet drops repeated links while keeping first-link order.
		Set<Long> keys = new LinkedHashSet<Long>();
		List<APObjectsAPCachedRequests> links = rowsWhere(session().getAPObjectsAPCachedRequestsDao(), "AP_CACHED_REQUEST_ID",
				String.valueOf(CacheManager.raw(apcachedRequest).getId()));
		for (APObjectsAPCachedRequests link : links) {
			keys.add(link.getApObjectId());
		}
		return fetchInCacheWithIds(keys);
	}

	@Override
	public <T extends IAPObject> List<T> fetchInCacheWithIds(Set<Long> keys) {
		List<E> rows = new ArrayList<E>();
		for (Long key : keys) {
			// load returns null for a key whose row is gone, for example one deleted by scope, so
			// a stale link is skipped.
			E row = dao().load(key);
			if (row != null) {
				rows.add(row);
			}
		}
		return toModels(rows);
	}

	@Override
	public <T extends IAPObject> List<T> fetchInCacheWithObjectIdPredicate(String objectId) {
		return toModels(rowsWhere(dao(), "OBJECT_ID", objectId));
	}

	@Override
	public <T extends IAPObject> List<T> loadAllInCache() {
		return toModels(dao().loadAll());
	}

	@SuppressWarnings("unchecked")
	private <T extends IAPObject> List<T> toModels(List<E> rows) {
		List<T> models = new ArrayList<T>();
		for (E row : rows) {
			M model = newInstance(modelClass);
			// The object id is restored here and copyToModel does the rest, so both copy methods
			// must cover the same fields for a round trip to hold.
			model.setObjectId(row.getObjectId() != null ? new ObjectId(row.getObjectId()) : null);
			copyToModel(row, model);
			models.add((T) model);
		}
		return models;
	}

	/**
	 * Keeps the objects whose JSON fields equal every parameter (a parameter the object lacks
	 * matches only a null value), then skips offset of them and returns at most limit; a null
	 * offset or limit leaves that step out.
	 */
	static <T> List<T> filter(List<T> objects, Map<String, String> parameters, Integer offset, Integer limit) {
		List<T> matches = new ArrayList<T>();
		for (T object : objects) {
			if (matches(object, parameters)) {
				matches.add(object);
			}
		}
		// Offset is capped at the match count so subList does not throw. With 5 matches, offset 3
		// and limit 4, from is 3 and to is min(7, 5) = 5, giving two objects.
		int from = Math.min(offset == null ? 0 : offset, matches.size());
		int to = limit == null ? matches.size() : Math.min(from + limit, matches.size());
		// A new list is returned instead of the subList view over matches.
		return new ArrayList<T>(matches.subList(from, to));
	}

	private static boolean matches(Object object, Map<String, String> parameters) {
		if (parameters == null) {
			return true;
		}
		// Fields are compared by their JSON names under the configured Gson, so parameter keys
		// must use the serialized names.
		JsonObject fields = RemoteRailsConfig.getInstance().getGsonSerializer().toJsonTree(object).getAsJsonObject();
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			JsonElement field = fields.get(parameter.getKey());
			// Nested objects and arrays compare as their JSON text. A number compares as Gson
			// prints it, so an int 2 matches "2", while a double 2.0 needs "2.0".
			String value = field == null || field.isJsonNull() ? null : field.isJsonPrimitive() ? field.getAsString() : field.toString();
			// Non-null values must be equal strings, case included.
			if (value == null ? parameter.getValue() != null : !value.equals(parameter.getValue())) {
				return false;
			}
		}
		return true;
	}

	private static <C> C newInstance(Class<C> clazz) {
		try {
			// Failures to create an instance surface as an unchecked IllegalStateException that
			// keeps the cause.
			return clazz.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create an instance of " + clazz.getName(), e);
		}
	}
}
