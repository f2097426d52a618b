package org.joda.time;

/**
 * ReadWritableInstant defines an instant in the datetime continuum
 * that is mutable.
 * <p>
 * This interface allows the setting of various parts of the instant.
 */
public interface ReadWritableInstant extends ReadableInstant {

    /**
     * Sets the millisecond instant of this datetime.
     *
     * @param instant  the milliseconds since 1970-01-01T00:00:00Z to set the datetime to
     */
    void setMillis(long instant);

    /**
     * Sets the chronology of the datetime.
     *
     * @param chronology  the chronology, null means ISOChronology in default zone
     */
    void setChronology(Chronology chronology);

    /**
     * Set the time zone of the datetime to work in.
     * <p>
     * The millisecond instant is unchanged by this method.
     *
     * @param zone the time zone holds the rules for the chronology
     */
    void setZone(DateTimeZone zone);

}
