package com.branenia.sdk.parse;

import com.branenia.rails_droid.RemoteObject;

/**
 * Implementations write exposed private fields into one request body.
 */
public interface Serializer {

	/**
	 * Serializes a java object into a string that the server understands 
	 * (XML or JSON)
	 * @param object the object to serialize
	 * @return the serialized object string
	 */
	public String serialize(RemoteObject object);
}
