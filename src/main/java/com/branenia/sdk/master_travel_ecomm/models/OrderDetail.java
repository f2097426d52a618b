/*
 * Carries the fields of one order line, each bound to a snake_case JSON key, with getters and
 * setters that store and return values as given. The flight, hotel and order header are named by
 * the string form of their ids rather than held as objects. CacheTest shows the cache using these
 * strings to link a cached line to the cached Flight, Hotel and OrderHeader with the same id.
 * Cache calls go to the manager APSDKSetup holds at call time, and the scope map is made once for
 * the class.
 */
package com.branenia.sdk.master_travel_ecomm.models;

import com.branenia.rails_droid.ObjectId;
import com.branenia.sdk.APObject;
import com.branenia.sdk.APSDKSetup;
import com.branenia.sdk.cache.IAPCachedRequest;
import com.branenia.sdk.query.QueryScope;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One line of an order: a flight or a hotel booking, naming the flight, hotel and order by their
 * ids. Its statics hand this class to the cache manager, so cached results come back typed as
 * OrderDetail.
 */
public class OrderDetail extends APObject {

	/**
	 * Read and written only through the objectId accessors; getId and setId are aliases for them.
	 */
	@SerializedName("id")
	@Expose
	private ObjectId id;

	@SerializedName("flight_cabin_class")
	@Expose
	private String flightCabinClass;

	/**
	 * A bare string such as "7", matched against the object id of a cached Flight when the cache
	 * resolves the relation.
	 */
	@SerializedName("flight_id")
	@Expose
	private String flightId;

	/**
	 * Boxed, so a key missing from the JSON leaves null rather than zero. The same holds for every
	 * Integer field here.
	 */
	@SerializedName("flight_num_passengers")
	@Expose
	private Integer flightNumPassengers;

	/**
	 * The getters and setters of the four Date fields pass the Date objects themselves, so
	 * changing a returned Date changes this line too.
	 */
	@SerializedName("flight_outbound_date")
	@Expose
	private Date flightOutboundDate;

	@SerializedName("flight_return_date")
	@Expose
	private Date flightReturnDate;

	@SerializedName("hotel_check_in_date")
	@Expose
	private Date hotelCheckInDate;

	@SerializedName("hotel_check_out_date")
	@Expose
	private Date hotelCheckOutDate;

	/**
	 * Names a cached Hotel by the string form of its id, as flightId does for a flight.
	 */
	@SerializedName("hotel_id")
	@Expose
	private String hotelId;

	@SerializedName("hotel_num_guests")
	@Expose
	private Integer hotelNumGuests;

	/**
	 * Kept as text, unlike the guest and room counts, and passed through unchanged.
	 */
	@SerializedName("hotel_num_nights")
	@Expose
	private String hotelNumNights;

	@SerializedName("hotel_num_rooms")
	@Expose
	private Integer hotelNumRooms;

	/**
	 * Nothing in this class checks it against which of the flight or hotel fields are filled.
	 */
	@SerializedName("order_detail_type")
	@Expose
	private String orderDetailType;

	/**
	 * Names the OrderHeader this line belongs to, by the string form of its id.
	 */
	@SerializedName("order_header_id")
	@Expose
	private String orderHeaderId;

	@SerializedName("product_desc")
	@Expose
	private String productDesc;

	@SerializedName("product_image_url")
	@Expose
	private String productImageUrl;

	@SerializedName("product_name")
	@Expose
	private String productName;

	@SerializedName("product_price")
	@Expose
	private Integer productPrice;

	/**
	 * CacheTest shows a value set here, such as 2, surviving a round trip through the cache.
	 */
	@SerializedName("quantity")
	@Expose
	private Integer quantity;

	/**
	 * Built by the same helper as every model's map but a separate instance, so adding a scope
	 * here affects OrderDetail alone.
	 */
	private static Map<String, QueryScope> queryScopes = StandardScopes.create();

	@Override
	public ObjectId getObjectId() {
		return id;
	}

	@Override
	public void setObjectId(ObjectId id) {
		this.id = id;
	}

	public ObjectId getId() {
		return getObjectId();
	}

	public void setId(ObjectId id) {
		setObjectId(id);
	}

	public String getFlightCabinClass() {
		return flightCabinClass;
	}

	public void setFlightCabinClass(String flightCabinClass) {
		this.flightCabinClass = flightCabinClass;
	}

	public String getFlightId() {
		return flightId;
	}

	public void setFlightId(String flightId) {
		this.flightId = flightId;
	}

	public Integer getFlightNumPassengers() {
		return flightNumPassengers;
	}

	public void setFlightNumPassengers(Integer flightNumPassengers) {
		this.flightNumPassengers = flightNumPassengers;
	}

	public Date getFlightOutboundDate() {
		return flightOutboundDate;
	}

	public void setFlightOutboundDate(Date flightOutboundDate) {
		this.flightOutboundDate = flightOutboundDate;
	}

	public Date getFlightReturnDate() {
		return flightReturnDate;
	}

	public void setFlightReturnDate(Date flightReturnDate) {
		this.flightReturnDate = flightReturnDate;
	}

	public Date getHotelCheckInDate() {
		return hotelCheckInDate;
	}

	public void setHotelCheckInDate(Date hotelCheckInDate) {
		this.hotelCheckInDate = hotelCheckInDate;
	}

	public Date getHotelCheckOutDate() {
		return hotelCheckOutDate;
	}

	public void setHotelCheckOutDate(Date hotelCheckOutDate) {
		this.hotelCheckOutDate = hotelCheckOutDate;
	}

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public Integer getHotelNumGuests() {
		return hotelNumGuests;
	}

	public void setHotelNumGuests(Integer hotelNumGuests) {
		this.hotelNumGuests = hotelNumGuests;
	}

	public String getHotelNumNights() {
		return hotelNumNights;
	}

	public void setHotelNumNights(String hotelNumNights) {
		this.hotelNumNights = hotelNumNights;
	}

	public Integer getHotelNumRooms() {
		return hotelNumRooms;
	}

	public void setHotelNumRooms(Integer hotelNumRooms) {
		this.hotelNumRooms = hotelNumRooms;
	}

	public String getOrderDetailType() {
		return orderDetailType;
	}

	public void setOrderDetailType(String orderDetailType) {
		this.orderDetailType = orderDetailType;
	}

	public String getOrderHeaderId() {
		return orderHeaderId;
	}

	public void setOrderHeaderId(String orderHeaderId) {
		this.orderHeaderId = orderHeaderId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductImageUrl() {
		return productImageUrl;
	}

	public void setProductImageUrl(String productImageUrl) {
		this.productImageUrl = productImageUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Integer getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(Integer productPrice) {
		this.productPrice = productPrice;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	/**
	 * The live map of this class's scopes, which QueryScopeBuilder reads in strict mode.
	 */
	public static Map<String, QueryScope> getQueryScopes() {
		return queryScopes;
	}

	/**
	 * Returns a list even for a single id; callers take get(0) when they expect a match.
	 */
	public static List<OrderDetail> fetchInCacheWithObjectIdPredicate(String objectId) {
		return APSDKSetup.getCacheManager().fetchInCacheWithObjectIdPredicate(OrderDetail.class, objectId);
	}

	public static List<OrderDetail> fetchInCacheWithParameterPredicate(String scope, Map<String, String> params) {
		return APSDKSetup.getCacheManager().fetchInCacheWithParameterPredicate(OrderDetail.class, scope, params);
	}

	@Override
	public void saveInCache(String scope) {
		APSDKSetup.getCacheManager().saveInCache(OrderDetail.class, this, scope);
	}

	@Override
	public void saveInCacheWithRequest(IAPCachedRequest request) {
		APSDKSetup.getCacheManager().saveInCacheWithRequest(OrderDetail.class, this, request);
	}
}
