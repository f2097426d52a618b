package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * Entity mapped to table "AIRPORT_CODE": only the columns every cached entity has.
 */
public class AirportCode extends CachedEntity {
}
