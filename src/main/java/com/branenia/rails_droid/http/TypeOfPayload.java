/*
 * Body formats a payload can take: JSON or XML.
 */
package com.branenia.rails_droid.http;

public enum TypeOfPayload {

	JSON,
	XML;
	
}
