/*
 * Has the same constructors and status field as RemoteRequestException, with -1 meaning no status
 * code. It shares no supertype with that class but RuntimeException's parents, so a catch of
 * RemoteRequestException does not catch it.
 */
package com.branenia.rails_droid;

/**
 * Unchecked version of RemoteRequestException, propagated up the invocation
 * stack without having to be declared or captured.
 * 
 */
public class SilentRemoteRequestException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final int statusCode;

	public SilentRemoteRequestException(String message) {
		super(message);
		this.statusCode = -1;
	}
	
	public SilentRemoteRequestException(String message, int statusCode) {
		super(message);
		this.statusCode=statusCode;
	}

	public SilentRemoteRequestException(String message, int statusCode, Throwable cause) {
		super(message);
		super.initCause(cause);
		this.statusCode=statusCode;
	}


	public SilentRemoteRequestException(String message, Throwable cause) {
		super(message);
		super.initCause(cause);
		this.statusCode=-1;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
