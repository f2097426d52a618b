/*
 * Immutable id whose equality, hash, length and text all go through stringify, so a null value
 * acts like an empty one: new ObjectId(null) equals new ObjectId("").
 */
package com.branenia.rails_droid;

import java.io.Serializable;

/**
 * Server-side identifier of a remote object, kept as text whatever its JSON type was. Two ids are
 * equal when their text is.
 */
public class ObjectId implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	public ObjectId(String value) {
		this.value = value;
	}

	public ObjectId(ObjectId objectId) {
		// A null argument throws NullPointerException when its value is read.
		this(objectId.value);
	}

	/**
	 * The id as it goes into a URL; a null id gives "".
	 */
	public String stringify() {
		return value == null ? "" : value;
	}

	/**
	 * RemoteObject treats a length of 0 as meaning there is no id yet.
	 */
	public int length() {
		return stringify().length();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ObjectId && stringify().equals(((ObjectId) obj).stringify());
	}

	@Override
	public int hashCode() {
		return stringify().hashCode();
	}

	@Override
	public String toString() {
		return stringify();
	}
}
