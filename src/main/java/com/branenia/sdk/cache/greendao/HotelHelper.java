/*
 * Binds the Hotel model to its entity class. Only the object id is cached, by the shared helper.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.master_travel_ecomm.models.Hotel;

/**
 * Caches Hotel objects, which carry their id alone.
 */
class HotelHelper extends AbstractGreenDAOHelper<Hotel, com.branenia.branenia_inc.master_travel_ecomm.dao.Hotel> {

	HotelHelper() {
		super(Hotel.class, com.branenia.branenia_inc.master_travel_ecomm.dao.Hotel.class);
	}
}
