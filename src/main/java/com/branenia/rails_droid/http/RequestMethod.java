/*
 * Request kinds; RouterAdapter passes each one's name() to the request builder.
 */
package com.branenia.rails_droid.http;

public enum RequestMethod {
	GET,
	GET_MEMBER,
	PUT,
	POST,
	DELETE
}
