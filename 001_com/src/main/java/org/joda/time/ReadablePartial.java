package org.joda.time;

/**
 * ReadablePartial defines a set of fields that can be retrieved.
 * This interface is implemented by classes which represent an incomplete 
 * instant in the datetime time-line.
 * <p>
 * For example, a <code>TimeOfDay</code> instance which represents something
 * like "10:30am" could implement this interface.
 *
 * @see ReadableInstant
 */
public interface ReadablePartial extends Comparable<ReadablePartial> {

    /**
     * Get the number of fields in this instant.
     *
     * @return the number of fields supported
     */
    int size();
    
    /**
     * Get the field type at the specified index.
     *
     * @param index  the index to retrieve
     * @return the field at the specified index
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    DateTimeFieldType getFieldType(int index);
    
    /**
     * Gets the value at the specified index.
     *
     * @param index  the index to retrieve
     * @return the value at the specified index
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    int getValue(int index);
    
    /**
     * Gets the chronology of this partial instant.
     * 
     * @return the Chronology, never null.
     */
    Chronology getChronology();
    
    /**
     * Get the value of one of the fields of a datetime.
     * <p>
     * This method is used to get the value of each field.
     * The field specified must be one of those that is supported by this
     * partial instant.
     *
     * @param type  the field type to get, not null
     * @return the value of that field
     * @throws IllegalArgumentException if the field type specified is not supported
     */
    int get(DateTimeFieldType type);

    /**
     * Checks whether the field type specified is supported by this partial
     * instant.
     * 
     * @param type  a field type, usually obtained from DateTimeFieldType
     * @return true if the field is supported
     */
    boolean isSupported(DateTimeFieldType type);

}
