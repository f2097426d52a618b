package org.joda.time;

import java.io.Serializable;

import org.joda.time.base.AbstractInstant;
import org.joda.time.chrono.ISOChronology;

/**
 * Instant is the standard implementation of an instant-based date-time
 * class that can be used instead of <code>java.util.Date</code>.
 * <p>
 * Instant is an immutable data type.
 * <p>
 * The difference between Instant and java.util.Date is that Instant is
 * chronological, so knows about fields such as seconds, minutes, hours and days.
 * The Date class is not chronological, knowing only about the millisecond instant.
 * <p>
 * Instant is thread-safe and immutable.
 * <p>
 * Instant differs from DateTime only in that it always uses ISOChronology in
 * the UTC time zone.
 *
 * @see DateTime
 */
public final class Instant extends AbstractInstant
        implements Serializable, ReadableInstant {

    /**
     * The millis from 1970-01-01T00:00:00Z.
     */
    private final long iMillis;

    /**
     * Creates an <code>Instant</code> set to the current system millisecond time.
     */
    public Instant() {
        super();
        // The time is read through DateTimeUtils, so a fixed clock set there applies here too.
        iMillis = DateTimeUtils.currentTimeMillis();
    }

    /**
     * Create an <code>Instant</code> from a millisecond instant.
     *
     * @param instant the milliseconds from 1970-01-01T00:00:00Z to set this instant to
     */
    public Instant(long instant) {
        super();
        // Negative values are instants before 1970-01-01T00:00:00Z.
        iMillis = instant;
    }
    
    public long getMillis() {
        return iMillis;
    }

    public Chronology getChronology() {
        // Always ISO in UTC, however the Instant was built, so field values read from it are UTC
        // values.
        return ISOChronology.getInstanceUTC();
    }
}
