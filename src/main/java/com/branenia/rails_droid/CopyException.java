/*
 * Checked exception with no message; RemoteObject rewraps it as RemoteRequestException.
 */
package com.branenia.rails_droid;

/**
 * Failure to copy the values of one object onto another.
 */
public class CopyException extends Exception {
	private static final long serialVersionUID = 1L;
}
