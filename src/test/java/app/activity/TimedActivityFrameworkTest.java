package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import servertime.ServerTime;
import testsupport.Headless;

/** Job 58: an activity's countdown runs on server time and closes the activity when it ends. */
public class TimedActivityFrameworkTest {
    /** The device's own clock, as the platform's TimeSource reads it. */
    private final long[] clock = {5_000L};

    /** A sync lasts for the process: later tests start offline again. */
    @After
    public void unsync() throws Exception {
        java.lang.reflect.Field offset = ServerTime.class.getDeclaredField("offset");
        offset.setAccessible(true);
        offset.setLong(null, 0L);
    }

    @Test
    public void countdownRunsOnServerTimeAndEndsTheActivity() {
        Headless.start();
        ServerTime.setSource(() -> clock[0]);
        // The Date header of a reply syncs the time: 2024-01-01 00:00:00 GMT.
        ServerTime.sync("Mon, 01 Jan 2024 00:00:00 GMT");
        long t0 = 1_704_067_200_000L;
        assertTrue(ServerTime.isSynced());

        Data data = new Data(t0 + 3_600_000L);
        OutlinedLabel label = new OutlinedLabel("", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        boolean[] finished = {false};
        ActivityTimeUpdate update = new ActivityTimeUpdate(data, label, true, () -> finished[0] = true);

        assertFalse(update.act(0.6f));
        assertEquals("01:00:00", label.getText().toString());

        clock[0] += 3_599_000L; // one second before the end, by the server's clock
        assertFalse(update.act(0.6f));
        assertEquals("00:00:01", label.getText().toString());
        assertFalse(data.hintEnded);

        clock[0] += 1_000L;
        assertTrue(update.act(0.6f));
        assertEquals(GameStrings.end, label.getText().toString());
        assertTrue(data.hintEnded);
        assertTrue(finished[0]);
    }

    private static class Data implements ActivityData {
        final long end;
        boolean hintEnded;

        Data(long end) {
            this.end = end;
        }

        public int getId() { return 1; }
        public void clearData() { }
        public boolean isActiveAt(long t) { return t < end; }
        public int getDataVersion() { return 0; }
        public void setHintEnded() { hintEnded = true; }
        public boolean isHintEnded() { return hintEnded; }
        public long getOutTime() { return end; }
        public long getEndTime() { return end; }
    }
}
