/*
 * A RemoteRequestException whose status code is always 401, built with a message and cause.
 */
package com.branenia.rails_droid;

public class UnauthorizedException extends RemoteRequestException {
	private static final long serialVersionUID = 1L;

	public UnauthorizedException(String message, Throwable cause) {
		super(message, 401, cause);
	}

}
