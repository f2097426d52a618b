/*
 * Maps a model class to a new helper that handles cache storage for that model. Matching uses
 * class identity, so a subclass of a listed model does not match and falls through to the
 * exception. Each call builds a fresh helper, so callers share no helper state.
 */
package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.examplea.models.Examaobjectmodel;
import com.branenia.sdk.master_travel_ecomm.models.AirportCode;
import com.branenia.sdk.master_travel_ecomm.models.City;
import com.branenia.sdk.master_travel_ecomm.models.Flight;
import com.branenia.sdk.master_travel_ecomm.models.Hotel;
import com.branenia.sdk.master_travel_ecomm.models.OrderDetail;
import com.branenia.sdk.master_travel_ecomm.models.OrderHeader;
import com.branenia.sdk.master_travel_ecomm.models.User;

final class GreenDAOHelper {

	/** Factory method to get a helper specific to each model */
	public static IGreenDAOHelper getInstance(Class<?> remoteObjectClass)
	{
		if(remoteObjectClass == AirportCode.class)
		{
			return new AirportCodeHelper();
		}
		if(remoteObjectClass == City.class)
		{
			return new CityHelper();
		}
		if(remoteObjectClass == Flight.class)
		{
			return new FlightHelper();
		}
		if(remoteObjectClass == Hotel.class)
		{
			return new HotelHelper();
		}
		if(remoteObjectClass == OrderDetail.class)
		{
			return new OrderDetailHelper();
		}
		if(remoteObjectClass == OrderHeader.class)
		{
			return new OrderHeaderHelper();
		}
		if(remoteObjectClass == User.class)
		{
			return new UserHelper();
		}
		if(remoteObjectClass == Examaobjectmodel.class)
		{
			return new ExamaobjectmodelHelper();
		}
		// Reached for any class not listed above, including null, since null equals none of the
		// class literals.
		throw new IllegalStateException("Unknown class");
	}
}
