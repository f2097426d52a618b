package com.branenia.sdk.callbacks;

import com.branenia.rails_droid.IAPFutureCallback;

/**
 * Callback class that is to be invoked in order to handle a request.
 * The finished method will be called irrespective of whether an error occurs or not.
 * @param <V>
 */
public abstract class APNonUICallback<V> implements IAPFutureCallback<V> {
    @Override
    public void onFailure(Throwable ex) {
        finished(null, ex);
    }

    @Override
    public void onSuccess(V object) {
        finished(object, null);
    }
    
    /**
     * Check error to tell the outcomes apart: object is null on failure, and error is null on
     * success.
     */
    public abstract void finished(V object, Throwable error);
}
