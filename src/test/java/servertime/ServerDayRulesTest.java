/*
 * Pins the time zone to Tokyo and feeds ServerTime a hand-set tick, so syncing, the day boundary
 * and the countdown format can be checked with exact numbers.
 */
package servertime;

import app.json.TimeFormat;
import app.json.TimeUtil2;

import java.util.TimeZone;

import org.junit.Test;

import static org.junit.Assert.*;

/** The server clock (synced from a reply's Date header, then run on by the device's tick) and the day rules on it. */
public class ServerDayRulesTest {
    /**
     * Fake device tick in milliseconds; adding to it moves the synced clock on by the same amount.
     */
    long tick = 5000;

    @Test
    public void theSyncedClockRunsOnAndTheDayTurnsAtLocalMidnight() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        ServerTime.setSource(() -> tick);
        ServerTime.sync(null);
        ServerTime.sync("");
        assertFalse(TimeUtil2.isEnabled());

        ServerTime.sync("Tue, 02 Jan 2024 14:59:30 GMT"); // 23:59:30 in Tokyo
        long synced = ServerTime.now();
        assertEquals(30_000, TimeUtil2.getTimeUntilNextDay());
        long morning = synced - 23 * 3600_000L;
        assertTrue(TimeUtil2.isSameDay(morning));

        tick += 31_000;
        assertEquals(synced + 31_000, TimeUtil2.now());
        assertTrue(TimeUtil2.isNewDay(morning));
        // After 31 s the clock reads 00:00:01, so the next midnight is a day minus 1000 ms away.
        assertEquals(24 * 3600_000L - 1000, TimeUtil2.getTimeUntilNextDay());
    }

    @Test
    public void anUnreadableDateThrows() {
        ServerTime.setSource(() -> tick);
        try {
            ServerTime.sync("yesterday");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void countdownsPastADayKeepCountingHoursAndNeverGoNegative() {
        // 90 061 000 ms is 25 h 1 min 1 s, so hours are not wrapped at 24.
        assertEquals("25:01:01", TimeFormat.format(90_061_000L));
        assertEquals("00:00:00", TimeFormat.format(-5000));
    }
}
