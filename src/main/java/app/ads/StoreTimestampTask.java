/*
 * Stores a value in a Store under its key, then stores the current wall-clock time in
 * milliseconds, as a decimal string, under a key derived from the original one.
 */
package app.ads;

import java.util.Calendar;

public final class StoreTimestampTask extends BaseTask {

    public final Store store;
    public final String key;
    public final String value;

    public StoreTimestampTask(Store store, String key, String value) {
        this.store = store;
        this.key = key;
        this.value = value;
    }

    @Override public final void run() {
        store.put(key, value);
        // The timestamp key is the original key with a StringFog suffix appended, so each key gets
        // its own timestamp entry.
        String timestampKey = FogAppender.appendDecrypted("", "", new StringBuilder().append(key));
        String constantKey = StoreConstants.TAG;
        store.put(timestampKey, Long.toString(Calendar.getInstance().getTimeInMillis()));
    }

}
