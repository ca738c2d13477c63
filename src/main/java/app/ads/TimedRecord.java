/*
 * Immutable record of a name and timestamp, with the status code and description packed into a
 * RecordDetail at construction.
 */
package app.ads;

public final class TimedRecord {

    public final String name;
    public final RecordDetail detail;
    public final long timestamp;

    public TimedRecord(final String name, final int statusCode, final String statusDescription, final long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
        this.detail = new RecordDetail(statusDescription, statusCode);
    }
}
