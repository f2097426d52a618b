/*
 * Binds the Flight model to its entity class. Only the object id is cached, by the shared helper.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.master_travel_ecomm.models.Flight;

/**
 * Caches Flight objects, which carry their id alone.
 */
class FlightHelper extends AbstractGreenDAOHelper<Flight, com.branenia.branenia_inc.master_travel_ecomm.dao.Flight> {

	FlightHelper() {
		super(Flight.class, com.branenia.branenia_inc.master_travel_ecomm.dao.Flight.class);
	}
}
