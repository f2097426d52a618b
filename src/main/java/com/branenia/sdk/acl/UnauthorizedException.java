/*
 * Signals that an action was refused, as a RemoteRequestException subtype.
 */
package com.branenia.sdk.acl;

import com.branenia.rails_droid.RemoteRequestException;

public class UnauthorizedException extends RemoteRequestException {
	private static final long serialVersionUID = 1L;

	public UnauthorizedException(String msg) {
		super(msg);
	}

	public UnauthorizedException(String msg, Throwable cause) {
		super(msg);
		// The cause is attached afterwards because only the message reaches the parent.
		super.initCause(cause);
	}

}
