package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * Entity mapped to table "CITY": only the columns every cached entity has.
 */
public class City extends CachedEntity {
}
