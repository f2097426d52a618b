/*
 * Maps an OrderDetail between model and entity field by field. Each related record is held twice:
 * its server id goes in an object column, which round-trips, and its local row key, found by
 * rowIdOf, is only written. That row key is fixed when the detail is saved.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.master_travel_ecomm.models.OrderDetail;

/**
 * Caches OrderDetail objects. The flight, hotel and order are kept by their server ids and, when
 * those are cached already, also by their local rows, so the entity's relations resolve.
 */
class OrderDetailHelper extends AbstractGreenDAOHelper<OrderDetail, com.branenia.branenia_inc.master_travel_ecomm.dao.OrderDetail> {

	OrderDetailHelper() {
		super(OrderDetail.class, com.branenia.branenia_inc.master_travel_ecomm.dao.OrderDetail.class);
	}

	@Override
	protected void copyToEntity(OrderDetail model, com.branenia.branenia_inc.master_travel_ecomm.dao.OrderDetail entity) {
		entity.setFlightCabinClass(model.getFlightCabinClass());
		entity.setFlightNumPassengers(model.getFlightNumPassengers());
		entity.setFlightOutboundDate(model.getFlightOutboundDate());
		entity.setFlightReturnDate(model.getFlightReturnDate());
		entity.setHotelCheckInDate(model.getHotelCheckInDate());
		entity.setHotelCheckOutDate(model.getHotelCheckOutDate());
		entity.setHotelNumGuests(model.getHotelNumGuests());
		entity.setHotelNumNights(model.getHotelNumNights());
		entity.setHotelNumRooms(model.getHotelNumRooms());
		entity.setOrderDetailType(model.getOrderDetailType());
		entity.setProductDesc(model.getProductDesc());
		entity.setProductImageUrl(model.getProductImageUrl());
		entity.setProductName(model.getProductName());
		entity.setProductPrice(model.getProductPrice());
		entity.setQuantity(model.getQuantity());
		// The flight, hotel and order header must already be cached for these row keys to be set.
		// If one is cached later, its key stays null until the detail is saved again.
		entity.setObjectFlightId(model.getFlightId());
		// rowIdOf queries the other table by OBJECT_ID, and a null id gives null without a query.
		entity.setFlightId(rowIdOf(session().getFlightDao(), model.getFlightId()));
		entity.setObjectHotelId(model.getHotelId());
		entity.setHotelId(rowIdOf(session().getHotelDao(), model.getHotelId()));
		entity.setObjectOrderHeaderId(model.getOrderHeaderId());
		entity.setOrderHeaderId(rowIdOf(session().getOrderHeaderDao(), model.getOrderHeaderId()));
	}

	@Override
	protected void copyToModel(com.branenia.branenia_inc.master_travel_ecomm.dao.OrderDetail entity, OrderDetail model) {
		// Every field that copyToEntity writes is read back here except the three row keys.
		model.setFlightCabinClass(entity.getFlightCabinClass());
		model.setFlightNumPassengers(entity.getFlightNumPassengers());
		model.setFlightOutboundDate(entity.getFlightOutboundDate());
		model.setFlightReturnDate(entity.getFlightReturnDate());
		model.setHotelCheckInDate(entity.getHotelCheckInDate());
		model.setHotelCheckOutDate(entity.getHotelCheckOutDate());
		model.setHotelNumGuests(entity.getHotelNumGuests());
		model.setHotelNumNights(entity.getHotelNumNights());
		model.setHotelNumRooms(entity.getHotelNumRooms());
		model.setOrderDetailType(entity.getOrderDetailType());
		model.setProductDesc(entity.getProductDesc());
		model.setProductImageUrl(entity.getProductImageUrl());
		model.setProductName(entity.getProductName());
		model.setProductPrice(entity.getProductPrice());
		model.setQuantity(entity.getQuantity());
		// Only the server ids are read back, since the model holds no local row keys.
		model.setFlightId(entity.getObjectFlightId());
		model.setHotelId(entity.getObjectHotelId());
		model.setOrderHeaderId(entity.getObjectOrderHeaderId());
	}
}
