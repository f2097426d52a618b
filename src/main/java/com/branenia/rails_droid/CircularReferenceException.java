/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.branenia.rails_droid;

/**
 * Thrown while building a nested route whose chain of parents loops or grows too long.
 */
public class CircularReferenceException extends Exception {
	private static final long serialVersionUID = 1L;

	public CircularReferenceException(String message) {
		super(message);
	}
}
