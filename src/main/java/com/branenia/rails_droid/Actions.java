/*
 * Five plain constants with no fields or behavior of their own.
 */
package com.branenia.rails_droid;

/**
 * The REST actions a router adapter builds requests for.
 */
public enum Actions {
	INDEX,
	CREATE,
	UPDATE,
	EDIT,
	DESTROY
}
