package j$.time;

import j$.time.format.DateTimeFormatter;
import j$.time.temporal.TemporalAccessor;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Objects;

/**
 * Immutable point on the time-line: seconds from the epoch in a, plus b nanoseconds kept in 0 to
 * 999,999,999.
 */
public final class Instant
    implements j$.time.temporal.m_2, j$.time.temporal.n_2, Comparable, Serializable {

    private static final long serialVersionUID = -665713676816604388L;

    /**
     * Constant for the 1970-01-01T00:00:00Z epoch instant.
     */
    public static final Instant c = new Instant(0L, 0);

    /**
     * Constant for the minimum {@code Instant}.
     * <p>
     * This is the instant with the minimum supported seconds.
     */
    public static final Instant MIN = ofEpochSecond(-31557014167219200L, 0L);

    /**
     * Constant for the maximum {@code Instant}.
     * <p>
     * This is the instant with the maximum supported seconds and nanoseconds.
     */
    public static final Instant MAX = ofEpochSecond(31556889864403199L, 999_999_999L);

    // -----------------------------------------------------------------------

    /**
     * The number of seconds from the epoch of 1970-01-01T00:00:00Z.
     */
    public final long a;
    /**
     * The number of nanoseconds, later along the time-line, from the seconds field.
     */
    public final int b;

    //-----------------------------------------------------------------------
    /**
     * Obtains an instance of {@code Instant} using seconds from the
     * epoch of 1970-01-01T00:00:00Z and nanosecond fraction of second.
     * <p>
     * This method allows an arbitrary number of nanoseconds to be passed in.
     * The factory will alter the values of the second and nanosecond in order
     * to ensure that the stored nanosecond is in the range 0 to 999,999,999.
     * For example, the following will result in the exactly the same instant:
     * <pre>
     *  Instant.ofEpochSecond(3, 1);
     *  Instant.ofEpochSecond(4, -999_999_999);
     *  Instant.ofEpochSecond(2, 1000_000_001);
     * </pre>
     *
     * @param epochSecond  the number of seconds from 1970-01-01T00:00:00Z
     * @param nanoAdjustment  the nanosecond adjustment to the number of seconds, positive or negative
     * @return an instant, not null
     * @throws c_2 if the instant exceeds the maximum or minimum instant
     */
    public static Instant ofEpochSecond(long epochSecond, long nanoAdjustment) {
        // floorDiv and floorMod borrow from the seconds for negative nanos: (4, -999_999_999)
        // gives -1 and 1, so 3 s plus 1 ns. addExact throws ArithmeticException on overflow.
        long secs = Math.addExact(epochSecond, Math.floorDiv(nanoAdjustment, 1_000_000_000L));
        int nos = (int) Math.floorMod(nanoAdjustment, 1_000_000_000L);
        return r(secs, nos);
    }

    /**
     * Obtains an instance of {@code Instant} from a temporal object.
     * <p>
     * The conversion extracts the {@code INSTANT_SECONDS}
     * and {@code NANO_OF_SECOND} fields.
     *
     * @param temporal  the temporal object to convert, not null
     * @return the instant, not null
     * @throws c_2 if unable to convert to an {@code Instant}
     */
    public static Instant from(TemporalAccessor temporal) {
        // Checked before the null check since an Instant needs no conversion; null fails
        // instanceof and reaches requireNonNull.
        if (temporal instanceof Instant) {
            return (Instant) temporal;
        }
        Objects.requireNonNull(temporal, "temporal");
        try {
            long instantSecs = temporal.g(j$.time.temporal.a_2.INSTANT_SECONDS);
            int nanoOfSecond = temporal.i(j$.time.temporal.a_2.NANO_OF_SECOND);
            return Instant.ofEpochSecond(instantSecs, nanoOfSecond);
        } catch (c_2 ex) {
            // Rethrown with the source type in the message, keeping the original as cause.
            throw new c_2("Unable to obtain Instant from TemporalAccessor: " +
                    temporal + " of type " + temporal.getClass().getName(), ex);
        }
    }

    //-----------------------------------------------------------------------
    /**
     * Creates an instance of {@code Instant} using seconds from the
     * epoch of 1970-01-01T00:00:00Z and nanosecond fraction of second.
     *
     * @param seconds  the number of seconds from 1970-01-01T00:00:00Z
     * @param nanoOfSecond  the nanoseconds within the second
     * @return the instant, not null
     * @throws c_2 if the instant exceeds the maximum or minimum instant
     */
    public static Instant r(long seconds, int nanoOfSecond) {
        // The OR is zero only when both parts are zero, so the epoch reuses the shared constant c.
        if ((seconds | nanoOfSecond) == 0) {
            return c;
        }
        // These bounds match MIN and MAX and must stay in sync. Nanos are not checked here;
        // callers pass 0 to 999,999,999.
        if (seconds < -31557014167219200L || seconds > 31556889864403199L) {
            throw new c_2("Instant exceeds minimum or maximum instant");
        }
        return new Instant(seconds, nanoOfSecond);
    }
    /**
     * Constructs an instance of {@code Instant} using seconds from the
     * epoch of 1970-01-01T00:00:00Z and nanosecond fraction of second.
     *
     * @param epochSecond the number of seconds from 1970-01-01T00:00:00Z
     * @param nanos  the nanoseconds within the second
     */
    public Instant(long epochSecond, int nanos) {
        // No range check here; r and ofEpochSecond apply one.
        super();
        this.a = epochSecond;
        this.b = nanos;
    }

    //-----------------------------------------------------------------------
    /**
     * Checks if the specified field is supported.
     * <p>
     * The {@code NANO_OF_SECOND}, {@code MICRO_OF_SECOND}, {@code MILLI_OF_SECOND},
     * {@code INSTANT_SECONDS} fields return true; other fields of the same enum return false.
     * For any other field the field itself decides, passing {@code this} as the argument.
     *
     * @param field  the field to check, null returns false
     * @return true if the field is supported on this instant, false if not
     */
    @Override
    public final boolean f(j$.time.temporal.q_2 field) {
        // Only these four fields of the enum are supported; a null field returns false below.
        if (field instanceof j$.time.temporal.a_2) {
            return field == j$.time.temporal.a_2.INSTANT_SECONDS || field == j$.time.temporal.a_2.NANO_OF_SECOND
                    || field == j$.time.temporal.a_2.MICRO_OF_SECOND || field == j$.time.temporal.a_2.MILLI_OF_SECOND;
        }
        return field != null && field.a0(this);
    }

    //-----------------------------------------------------------------------
    /**
     * Gets the value of the specified field from this instant as a {@code long}.
     * <p>
     * The {@code NANO_OF_SECOND}, {@code MICRO_OF_SECOND}, {@code MILLI_OF_SECOND},
     * and {@code INSTANT_SECONDS} fields are supported; other fields of the same enum throw.
     * For any other field the value is obtained from the field itself.
     *
     * @param field  the field to get, not null
     * @return the value for the field
     */
    @Override
    public final long g(j$.time.temporal.q_2 field) {
        if (field instanceof j$.time.temporal.a_2) {
            int ordinal = ((j$.time.temporal.a_2) field).ordinal();
            int nanos = b;
            int value;
            // Cases are enum ordinals, so reordering a_2 breaks them. They return nanos, micros
            // (nanos / 1000), millis (nanos / 1,000,000) and epoch seconds.
            switch (ordinal) {
                case 0:
                    return nanos;
                case 2:
                    value = nanos / 1000;
                    break;
                case 4:
                    value = nanos / 1000_000;
                    break;
                case 28:
                    return a;
                default:
                    throw new j$.time.temporal.t_2(d_2.a("Unsupported field: ", field));
            }
            return value;
        }
        return field.r(this);
    }

    /**
     * Gets the value of the specified field from this instant as an {@code int}.
     *
     * @param field  the field to get, not null
     * @return the value for the field
     */
    @Override
    public final int i(j$.time.temporal.q_2 field) {
        if (field instanceof j$.time.temporal.a_2) {
            int ordinal = ((j$.time.temporal.a_2) field).ordinal();
            int value = b;
            // Same ordinals as in g; epoch seconds never come back as an int here.
            switch (ordinal) {
                case 0:
                    break;
                case 2:
                    value /= 1000;
                    break;
                case 4:
                    return value / 1000_000;
                case 28:
                    {
                        // validates the seconds against the field range, then falls through to the exception
                        j$.time.temporal.a_2 instantSeconds = j$.time.temporal.a_2.INSTANT_SECONDS;
                        instantSeconds.b.a(a, instantSeconds);
                    }
                default:
                    throw new j$.time.temporal.t_2(d_2.a("Unsupported field: ", field));
            }
            return value;
        }
        return l(field).a(field.r(this), field);
    }

     //-----------------------------------------------------------------------
    /**
     * Gets the number of seconds from the Java epoch of 1970-01-01T00:00:00Z.
     * <p>
     * The nanosecond part is returned by {@link #getNano}.
     *
     * @return the seconds from the epoch of 1970-01-01T00:00:00Z
     */
    public long getEpochSecond() {
        return a;
    }

    /**
     * Gets the number of nanoseconds, later along the time-line, from the start
     * of the second.
     *
     * @return the nanoseconds within the second
     */
    public int getNano() {
        return b;
    }

    /**
     * Returns a copy of this instant with the amount of the unit added.
     */
    @Override
    public final Instant d(long amountToAdd, j$.time.temporal.s_2 unit) {
        if (unit instanceof j$.time.temporal.b_2) {
            switch ((j$.time.temporal.b_2) unit) {
                case NANOS:
                    return C(0L, amountToAdd);
                case MICROS:
                    // Whole seconds are split off first so only the remainder is scaled: 1,500,000
                    // micros gives 1 s and 500,000,000 ns. The remainder keeps the amount's sign;
                    // C normalizes it.
                    return C(amountToAdd / 1000000L, amountToAdd % 1000000L * 1000L);
                case MILLIS:
                    return C(amountToAdd / 1000L, amountToAdd % 1000L * 1000000L);
                case SECONDS:
                    return C(amountToAdd, 0L);
                case MINUTES:
                    // multiplyExact throws ArithmeticException instead of wrapping.
                    return C(Math.multiplyExact(amountToAdd, (long) 60), 0L);
                case HOURS:
                    return C(Math.multiplyExact(amountToAdd, (long) 3600), 0L);
                case HALF_DAYS:
                    return C(Math.multiplyExact(amountToAdd, (long) 43200), 0L);
                case DAYS:
                    return C(Math.multiplyExact(amountToAdd, (long) 86400), 0L);
                default:
                    throw new j$.time.temporal.t_2("Unsupported unit: " + unit);
            }
        }
        return (Instant) unit.p(this, amountToAdd);
    }

    /**
     * Returns a copy of this instant with the specified seconds and nanoseconds added.
     */
    public final Instant C(long secondsToAdd, long nanosToAdd) {
        // Adding nothing returns this instance.
        if ((secondsToAdd | nanosToAdd) == 0L) {
            return this;
        }
        // Whole seconds from nanosToAdd are folded in first, so the nano sum stays small and
        // ofEpochSecond carries the rest: b 900,000,000 plus 300,000,000 ns gives the next second
        // and 200,000,000.
        long epochSec = Math.addExact(Math.addExact(a, secondsToAdd), nanosToAdd / 1000000000L);
        long nanoAdjustment = nanosToAdd % 1000000000L;
        return ofEpochSecond(epochSec, b + nanoAdjustment);
    }

    /**
     * Returns a copy of this instant with the amount of the unit subtracted.
     */
    @Override
    public final j$.time.temporal.m_2 e(long amountToSubtract, j$.time.temporal.s_2 unit) {
        // Long.MIN_VALUE cannot be negated, so it is subtracted as MAX_VALUE plus one more unit.
        if (amountToSubtract == Long.MIN_VALUE) {
            return d(Long.MAX_VALUE, unit).d(1L, unit);
        }
        return d(-amountToSubtract, unit);
    }

    /**
     * Returns a copy of this instant with the specified field set to a new value.
     */
    @Override
    public final j$.time.temporal.m_2 b(long newValue, j$.time.temporal.q_2 field) {
        if (field instanceof j$.time.temporal.a_2) {
            j$.time.temporal.a_2 chronoField = (j$.time.temporal.a_2) field;
            chronoField.d0(newValue);
            int ordinal = chronoField.ordinal();
            int nanos = b;
            long seconds = a;
            switch (ordinal) {
                case 0:
                    // Setting a value equal to the current one returns this.
                    if (newValue != nanos) {
                        return r(seconds, (int) newValue);
                    }
                    break;
                case 2:
                    {
                        // Replaces all nanos, dropping digits below the micro: nanos 123,456,789
                        // set to micro 5 gives 5,000.
                        int nanoValue = (int) newValue * 1000;
                        if (nanoValue != nanos) {
                            return r(seconds, nanoValue);
                        }
                        break;
                    }
                case 4:
                    {
                        // Likewise for millis: 7 becomes 7,000,000 nanos.
                        int nanoValue = (int) newValue * 1000000;
                        if (nanoValue != nanos) {
                            return r(seconds, nanoValue);
                        }
                        break;
                    }
                case 28:
                    if (newValue != seconds) {
                        return r(newValue, nanos);
                    }
                    break;
                default:
                    throw new j$.time.temporal.t_2(d_2.a("Unsupported field: ", field));
            }
            return this;
        }
        return (Instant) field.p(this, newValue);
    }

    /**
     * Returns an adjusted copy of this instant.
     */
    @Override
    public final j$.time.temporal.m_2 j(h_2 adjuster) {
        return (Instant) adjuster.c(this);
    }

    /**
     * Queries this instant using the specified query.
     */
    @Override
    public final Object a(z_2 query) {
        // Precision is NANOS; the six listed queries yield null, and any other query runs against
        // this instant.
        if (query == j$.time.temporal.r_2.c) {
            return j$.time.temporal.b_2.NANOS;
        }
        if (query != j$.time.temporal.r_2.b && query != j$.time.temporal.r_2.a && query != j$.time.temporal.r_2.e
                && query != j$.time.temporal.r_2.d && query != j$.time.temporal.r_2.f && query != j$.time.temporal.r_2.g) {
            return query.j(this);
        }
        return null;
    }

    //-----------------------------------------------------------------------
    /**
     * Adjusts the specified temporal object to have this instant.
     * <p>
     * The adjustment sets the {@code INSTANT_SECONDS} and
     * {@code NANO_OF_SECOND} fields.
     *
     * @param temporal  the temporal object to adjust, not null
     * @return an object of the same type with the adjustment made, not null
     */
    @Override
    public final j$.time.temporal.m_2 c(j$.time.temporal.m_2 temporal) {
        // Seconds are set before nanos.
        return temporal.b(a, j$.time.temporal.a_2.INSTANT_SECONDS)
                .b(b, j$.time.temporal.a_2.NANO_OF_SECOND);
    }

    //-----------------------------------------------------------------------
    /**
     * Combines this instant with an offset to create an {@code OffsetDateTime}.
     * <p>
     * This method is equivalent to
     * {@code OffsetDateTime.r(this, offset)}.
     *
     * @param offset  the offset to combine with, not null
     * @return the offset date-time formed from this instant and the specified offset, not null
     */
    public OffsetDateTime atOffset(ZoneOffset offset) {
        return OffsetDateTime.r(this, offset);
    }

    //-----------------------------------------------------------------------
    /**
     * Converts this instant to the number of milliseconds from the epoch
     * of 1970-01-01T00:00:00Z.
     * <p>
     * If this instant represents a point on the time-line too far in the future
     * or past to fit in a {@code long} milliseconds, then an exception is thrown.
     * <p>
     * If this instant has greater than millisecond precision, then the conversion
     * will drop any excess precision information as though the amount in nanoseconds
     * was subject to integer division by one million.
     *
     * @return the number of milliseconds since the epoch of 1970-01-01T00:00:00Z
     * @throws ArithmeticException if numeric overflow occurs
     */
    public long toEpochMilli() {
        // For a negative second with nanos, a + 1 is scaled first so the product cannot overflow
        // where the result still fits: -1 s plus 500,000,000 ns gives 0 + (500 - 1000) = -500 ms.
        if (a < 0 && b > 0) {
            long millis = Math.multiplyExact(a + 1, 1000L);
            long adjustment = b / 1000_000 - 1000;
            return Math.addExact(millis, adjustment);
        } else {
            long millis = Math.multiplyExact(a, 1000L);
            return Math.addExact(millis, b / 1000_000);
        }
    }

    //-----------------------------------------------------------------------
    /**
     * Compares this instant to the specified instant.
     * <p>
     * The comparison is based on the time-line position of the instants.
     * It is "consistent with equals", as defined by {@link Comparable}.
     *
     * @param otherInstant  the other instant to compare to, not null
     * @return the comparator value, negative if less, positive if greater
     * @throws NullPointerException if otherInstant is null
     */
    @Override
    public final int compareTo(Object otherInstant) {
        // A non-Instant argument throws ClassCastException; null throws NullPointerException when
        // its fields are read.
        Instant other = (Instant) otherInstant;
        int cmp = Long.compare(a, other.a);
        if (cmp != 0) {
            return cmp;
        }
        // Both nanos lie in 0 to 999,999,999, so the difference cannot overflow an int.
        return b - other.b;
    }

    //-----------------------------------------------------------------------
    /**
     * Checks if this instant is equal to the specified instant.
     * <p>
     * The comparison is based on the time-line position of the instants.
     *
     * @param otherInstant  the other instant, null returns false
     * @return true if the other instant is equal to this one
     */
    @Override
    public final boolean equals(Object otherInstant) {
        if (this == otherInstant) {
            return true;
        }
        if (otherInstant instanceof Instant) {
            Instant other = (Instant) otherInstant;
            return this.a == other.a &&
                   this.b == other.b;
        }
        return false;
    }

    /**
     * Returns a hash code for this instant.
     *
     * @return a suitable hash code
     */
    @Override
    public int hashCode() {
        // Folds the high and low halves of the seconds and mixes in the nanos.
        return ((int) (a ^ (a >>> 32))) + 51 * b;
    }

    //-----------------------------------------------------------------------
    /**
     * A string representation of this instant formatted by {@code DateTimeFormatter.f}.
     *
     * @return the string representation of this instant, not null
     */
    @Override
    public String toString() {
        return DateTimeFormatter.f.a(this);
    }

    // -----------------------------------------------------------------------
    private Object writeReplace() {
        // Serialization writes the returned object in place of this instance, which is why
        // readObject rejects direct streams.
        return new s_2((byte) 2, this);
    }

    /**
     * Rejects direct deserialization; instances are restored through the serialization delegate.
     *
     * @param s the stream to read
     * @throws InvalidObjectException always
     */
    private void readObject(ObjectInputStream s) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }

}
