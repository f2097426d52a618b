/*
 * Binds the AirportCode model to its entity class. With no copy overrides, only the object id is
 * cached, by the shared helper.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.master_travel_ecomm.models.AirportCode;

/**
 * Caches AirportCode objects, which carry their id alone.
 */
class AirportCodeHelper extends AbstractGreenDAOHelper<AirportCode, com.branenia.branenia_inc.master_travel_ecomm.dao.AirportCode> {

	AirportCodeHelper() {
		super(AirportCode.class, com.branenia.branenia_inc.master_travel_ecomm.dao.AirportCode.class);
	}
}
