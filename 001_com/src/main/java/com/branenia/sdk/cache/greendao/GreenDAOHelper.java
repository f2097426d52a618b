package com.branenia.sdk.cache.greendao;

import com.branenia.sdk.examplea.models.Examaobjectmodel;

/**
 * Maps specific accessor functions of the GreenDAO DAO to perform actual CRUD operations in the local cache.
 */
final class GreenDAOHelper {
    /**
     * Only Examaobjectmodel has a helper. Any other class throws IllegalStateException, so each
     * new model needs its own branch here.
     */
    public static IGreenDAOHelper getInstance(Class<?> clazz) {
        if (clazz == Examaobjectmodel.class) {
            return new ExamaobjectmodelHelper();
        } else {
            throw new IllegalStateException("Unknown class");
        }
    }
}
