/*
 * Binds the OrderHeader model to its entity class. With no copy overrides, only the object id is
 * cached.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.master_travel_ecomm.models.OrderHeader;

/**
 * Caches OrderHeader objects, which carry their id alone.
 */
class OrderHeaderHelper extends AbstractGreenDAOHelper<OrderHeader, com.branenia.branenia_inc.master_travel_ecomm.dao.OrderHeader> {

	OrderHeaderHelper() {
		super(OrderHeader.class, com.branenia.branenia_inc.master_travel_ecomm.dao.OrderHeader.class);
	}
}
