package com.branenia.sdk.cache;

/**
 * Defines the types of data stores available for caching.
 * 
 */
public enum DBStoreType {
  /**
   * Passed to ICacheManager.setupOrm to pick the backing store.
   */
  SQLITE3, IN_MEMORY;
}
