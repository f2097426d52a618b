/*
 * Checked exception for a failed remote request that carries a status code, or -1 when none was
 * given; a cause, when passed, is attached through initCause.
 */
package com.branenia.rails_droid;

public class RemoteRequestException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int statusCode;

	public RemoteRequestException(String message) {
		super(message);
		this.statusCode = -1;
	}
	
	public RemoteRequestException(String message, int statusCode) {
		super(message);
		this.statusCode=statusCode;
	}

	public RemoteRequestException(String message, int statusCode, Throwable cause) {
		super(message);
		super.initCause(cause);
		this.statusCode=statusCode;
	}


	public RemoteRequestException(String message, Throwable cause) {
		super(message);
		super.initCause(cause);
		this.statusCode=-1;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
