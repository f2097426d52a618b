package com.branenia.sdk.parse;

/**
 * Shared contract for the JSON and XML readers, which use dotted paths.
 */
public interface Parser {
	/**
	 * Given an objectMapping, and a class type, extracts the element at that mapping and
	 * converts it into an instance of the class
	 * @param objectMapping object mapping
	 * @param clazz class type to parse
	 * @return instance of type T with its value from the extracted element
	 */
	public <T> T parse(String objectMapping, Class<T> clazz);
}
