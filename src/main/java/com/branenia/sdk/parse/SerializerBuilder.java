/*
 * Contract for builders that take mappings from object fields to output paths and then create a
 * serializer configured with them.
 */
package com.branenia.sdk.parse;

/**
 * Base serializer builder class
 */
public abstract class SerializerBuilder {
   public abstract void addFieldMapping(String fieldToSerializeInto, String objectField);
   public abstract AbstractSerializer create();
}
