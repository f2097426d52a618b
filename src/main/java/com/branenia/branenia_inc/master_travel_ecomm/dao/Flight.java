package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * Entity mapped to table "FLIGHT": only the columns every cached entity has.
 */
public class Flight extends CachedEntity {
}
