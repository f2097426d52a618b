/*
 * Pairs the Examaobjectmodel model with its entity and copies its creation date and name both
 * ways, so a cached object reads back with the same two values.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.examplea.models.Examaobjectmodel;

/**
 * Caches Examaobjectmodel objects with their creation date and name.
 */
class ExamaobjectmodelHelper extends AbstractGreenDAOHelper<Examaobjectmodel, com.branenia.branenia_inc.master_travel_ecomm.dao.Examaobjectmodel> {

	ExamaobjectmodelHelper() {
		super(Examaobjectmodel.class, com.branenia.branenia_inc.master_travel_ecomm.dao.Examaobjectmodel.class);
	}

	@Override
	protected void copyToEntity(Examaobjectmodel model, com.branenia.branenia_inc.master_travel_ecomm.dao.Examaobjectmodel entity) {
		// Both copy methods must list the same fields, or a value written to the cache is lost on
		// read.
		entity.setCreationDate(model.getCreationDate());
		entity.setName(model.getName());
	}

	@Override
	protected void copyToModel(com.branenia.branenia_inc.master_travel_ecomm.dao.Examaobjectmodel entity, Examaobjectmodel model) {
		model.setCreationDate(entity.getCreationDate());
		model.setName(entity.getName());
	}
}
