package com.branenia.sdk.cache;

/**
 * Marker interface for conditions used when querying the cache.
 */
public interface IWhereCondition {

}
