package org.joda.time;

import java.io.Serializable;

import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * DateTime is the standard implementation of a Gregorian calendar date-time
 * class that can be used instead of <code>java.util.Calendar</code>.
 * <p>
 * DateTime is an immutable data type. This implementation uses a long
 * millisecond value from the Java epoch of 1970-01-01T00:00:00Z as the single
 * internal field, and a {@link Chronology} reference to hold other details.
 * <p>
 * The use of UTC in observable state (for example, {@link #getMillis()} means
 * that DateTime is compatible with the <code>java.util.Date</code> class,
 * the JDBC SQL Timestamps class and many others. However, the corresponding use
 * of a chronology is a Joda specific extension. A simpler alternative to this
 * class is {@link Instant}.
 * <p>
 * The Chronology and timezone of a DateTime instance is fully pluggable.
 * Internally all calculations are performed using Coordinated Universal Time
 * (UTC). As such, the time zone only affects the result returned by the various
 * <code>getXxx</code> methods.
 * <ul>
 * <li>The chronology specifies how the passage of time should be measured.</li>
 * <li>The timezone specifies how the local time can be derived from the
 * internal UTC time.
 * </ul>
 * <p>
 * DateTime is thread-safe and immutable, provided that the Chronology is as
 * well.
 *
 * @see org.joda.time.format.DateTimeFormatter#parseDateTime(String)
 */
public final class DateTime extends BaseDateTime
        implements Serializable, ReadableDateTime {

    public static DateTime parse(String str, DateTimeFormatter formatter) {
        // The zone and chronology of the result come from the formatter's settings.
        return formatter.parseDateTime(str);
    }

    /**
     * Constructs an instance set to the current system millisecond time
     * using <code>ISOChronology</code> in the default time zone.
     */
    public DateTime() {
        // Takes the current time in ISOChronology in the default time zone.
        super();
    }

    /**
     * Constructs an instance set to the given millisecond instant using the
     * supplied <code>Chronology</code>.
     *
     * @param instant   the milliseconds from 1970-01-01T00:00:00Z
     * @param chronology the chronology, null means ISOChronology in default zone
     */
    public DateTime(long instant, Chronology chronology) {
        super(instant, chronology);
    }

    /**
     * Returns a copy of this <code>DateTime</code> with a different chronology.
     * <p>
     * This instance is immutable and unaffected by this method call.
     * If the resolved chronology is the current one, this instance is returned.
     *
     * @param chronology the chronology to use, null means ISO in default zone
     * @return a copy of this datetime with the chronology set
     */
    public DateTime withChronology(Chronology chronology) {
        // Null resolves to ISO in the default zone before the comparison below.
        chronology = DateTimeUtils.getChronology(chronology);
        
        // This is an identity test: an equal but distinct chronology still produces a new object.
        // Returning this is possible because DateTime is immutable.
        if (chronology == getChronology()) {
            return this;
        } else {
            // The millisecond instant is kept, so only the field values read back change.
            return new DateTime(getMillis(), chronology);
        }
    }

    /**
     * Returns a copy of this <code>DateTime</code> with a different time zone.
     * <p>
     * The result has the same millisecond instant, but a different chronology.
     * This method is equivalent to <code>withChronology(getChronology().withZone(zone))</code>.
     * <p>
     * This instance is immutable and unaffected by this method call.
     *
     * @param zone  the zone to use
     * @return a copy of this datetime with a different time zone
     */
    public DateTime withZone(DateTimeZone zone) {
        // Keeps the instant and changes only the local fields. Millis 0 reads 00:00 in UTC and
        // 02:00 in a +02:00 zone.
        return withChronology(getChronology().withZone(zone));
    }


}
