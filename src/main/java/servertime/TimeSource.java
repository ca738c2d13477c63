/*
 * Supplies the millisecond reading that ServerTime measures elapsed time against.
 */
package servertime;

@FunctionalInterface
public interface TimeSource {
    long readMillis();
}
