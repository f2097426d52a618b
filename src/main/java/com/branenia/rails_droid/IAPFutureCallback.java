/*
 * Callback type accepted by RemoteObject's background save, delete and fetch methods.
 */
package com.branenia.rails_droid;

import com.google.common.util.concurrent.FutureCallback;

/**
 * A Guava callback that also offers one method for both outcomes: the value on success, or the
 * error on failure.
 */
public interface IAPFutureCallback<V> extends FutureCallback<V> {
	void finished(V object, Throwable error);
}
