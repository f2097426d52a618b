/*
 * Binds the City model to its entity class. Only the object id is cached, by the shared helper.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.master_travel_ecomm.models.City;

/**
 * Caches City objects, which carry their id alone.
 */
class CityHelper extends AbstractGreenDAOHelper<City, com.branenia.branenia_inc.master_travel_ecomm.dao.City> {

	CityHelper() {
		super(City.class, com.branenia.branenia_inc.master_travel_ecomm.dao.City.class);
	}
}
