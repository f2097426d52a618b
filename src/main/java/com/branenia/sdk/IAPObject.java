/*
 * Declares the single accessor QueryScopeBuilder's type bound requires: an object's ObjectId.
 */
package com.branenia.sdk;

import com.branenia.rails_droid.ObjectId;

public interface IAPObject  {
	ObjectId getObjectId();
}
