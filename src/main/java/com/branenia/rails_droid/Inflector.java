/*
 * Stateless string helpers: RemoteObject builds a class's URL resource name with pluralize and
 * then underscore, and camelize maps underscored names back to Java style.
 */
package com.branenia.rails_droid;

import java.util.Locale;

/**
 * Turns class and field names into the resource and parameter names a Rails back end uses.
 */
public class Inflector {

	/**
	 * English plural of a singular noun: "City" gives "Cities", "Address" gives "Addresses" and
	 * "Hotel" gives "Hotels".
	 */
	public static String pluralize(String word) {
		// Only a consonant before the final y takes "ies", so "Day" gives "Days"; matching ignores
		// case, so "CITY" gives "CITies".
		if (word.matches("(?i).*[^aeiou]y")) {
			return word.substring(0, word.length() - 1) + "ies";
		}
		if (word.matches("(?i).*(s|x|z|ch|sh)")) {
			return word + "es";
		}
		return word + "s";
	}

	/**
	 * Lower case with "_" between words: "OrderDetail" gives "order_detail", "HTTPAdapter" gives
	 * "http_adapter" and "creationDate" gives "creation_date".
	 */
	public static String underscore(String word) {
		// The first pass splits a run of capitals from a following capitalized word, and the
		// second splits a lower-case letter or digit from a capital. Locale.ENGLISH keeps the
		// lower-casing the same under every device locale.
		return word.replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2").replaceAll("([a-z\\d])([A-Z])", "$1_$2")
				.replace('-', '_').toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Removes each "_" and capitalizes the letter after it; the first letter is upper case when
	 * firstLetterUppercase is set, else lower case. "creation_date" and "creationDate" both give
	 * "CreationDate", or "creationDate" without the flag.
	 */
	public static String camelize(String word, boolean firstLetterUppercase) {
		StringBuilder result = new StringBuilder();
		boolean upper = false;
		for (char c : word.toCharArray()) {
			if (c == '_') {
				upper = true;
			} else {
				// Leading and repeated underscores add nothing, so "_id" gives "Id" when the flag
				// is set.
				if (result.length() == 0) {
					result.append(firstLetterUppercase ? Character.toUpperCase(c) : Character.toLowerCase(c));
				} else {
					result.append(upper ? Character.toUpperCase(c) : c);
				}
				upper = false;
			}
		}
		return result.toString();
	}
}
