/*
 * Builds the scope map that each model class keeps, a fresh HashMap per call, so no two classes
 * share one.
 */
package com.branenia.sdk.master_travel_ecomm.models;

import com.branenia.sdk.query.QueryScope;

import java.util.HashMap;
import java.util.Map;

/**
 * The four query scopes every model of the travel shop offers, none with query fields of its own.
 */
final class StandardScopes {

	private StandardScopes() {
	}

	/**
	 * A new map holding one QueryScope per scope name, keyed by that name.
	 */
	static Map<String, QueryScope> create() {
		Map<String, QueryScope> queryScopes = new HashMap<String, QueryScope>();
		// Each name serves both as the map key and as the scope's own name, so a lookup by "count"
		// finds the scope named "count".
		for (String name : new String[] {"all", "exact_match", "count", "count_exact_match"}) {
			QueryScope queryScope = new QueryScope();
			queryScope.setName(name);
			queryScopes.put(name, queryScope);
		}
		return queryScopes;
	}
}
