package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * Entity mapped to table "ORDER_HEADER": only the columns every cached entity has.
 */
public class OrderHeader extends CachedEntity {
}
