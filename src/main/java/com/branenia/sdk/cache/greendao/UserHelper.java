/*
 * Pairs the User model with its entity and copies email and password both ways. Any other value on
 * the model is dropped on a cache round trip.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.master_travel_ecomm.models.User;

/**
 * Caches User objects with their email and password; roles are not cached.
 */
class UserHelper extends AbstractGreenDAOHelper<User, com.branenia.branenia_inc.master_travel_ecomm.dao.User> {

	UserHelper() {
		super(User.class, com.branenia.branenia_inc.master_travel_ecomm.dao.User.class);
	}

	@Override
	protected void copyToEntity(User model, com.branenia.branenia_inc.master_travel_ecomm.dao.User entity) {
		// Only these two columns are written, so a field added to User is cached only once both
		// copy methods list it.
		entity.setEmail(model.getEmail());
		entity.setPassword(model.getPassword());
	}

	@Override
	protected void copyToModel(com.branenia.branenia_inc.master_travel_ecomm.dao.User entity, User model) {
		model.setEmail(entity.getEmail());
		model.setPassword(entity.getPassword());
	}
}
