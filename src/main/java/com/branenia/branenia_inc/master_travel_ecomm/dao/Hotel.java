package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * Entity mapped to table "HOTEL": only the columns every cached entity has.
 */
public class Hotel extends CachedEntity {
}
