/*
 * Checks how the life count and the timed buffs for unlimited lives and a raised life cap behave
 * through LifeManager and LifeService. Before each test the lives are full at five, both buffs are
 * cleared and no level counts as loaded. Tests move clocks by writing end times and the refill
 * start straight into the preference pack and flushing it, instead of waiting.
 */
package app.audio;

import app.platform2.PrefFiles;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import passdata.TimeSource;
import com.badlogic.gdx.service.LifeService;
import testsupport.Headless;

import static org.junit.Assert.*;

/** Lives and timed buffs: the branches the lives job (39) does not take. */
public class LifeRulesTest {
    /**
     * The game's preference pack, fetched again before each test; the tests write time stamps into
     * it to age the refill clock.
     */
    Preferences pack;

    @Before
    public void fullLives() {
        Headless.start();
        pack = PrefFiles.getPack();
        // Buff and life state outlive a test, so a buff left running by an earlier test would
        // change every count checked here.
        LifeManager.clearTimeBuff(ItemType.TIME_LIFE_UNLIMITED);
        LifeManager.clearTimeBuff(ItemType.PASS_MAX_LIFE);
        ItemType.LIFE.setCount(5);
        // While this flag is set, the next consumeLife spends nothing and clears it.
        GameManager.levelLoaded = false;
    }

    long refillStart() {
        // The refill clock's start in epoch milliseconds, compared below with
        // System.currentTimeMillis.
        return pack.getLong("LFLUT");
    }

    @Test
    public void unlimitedLifeTimeSpendsNoLifeAndBlocksBuyingUntilItEnds() {
        while (LifeManager.getLifeCount() > 0) LifeManager.consumeLife();
        assertFalse(LifeService.isLifeAvailable());

        ItemType.TIME_LIFE_UNLIMITED.increase(30);
        assertTrue(LifeService.isLifeAvailable());
        assertFalse(LifeService.canLivesBePurchased());
        assertFalse(LifeService.willLoseHealthPoint());
        // With the buff running, spending at zero leaves the count at zero instead of going
        // negative.
        LifeManager.consumeLife();
        assertEquals(0, LifeManager.getLifeCount());

        // the 30 minutes are over
        pack.putLong("IUTIME_END_" + ItemType.TIME_LIFE_UNLIMITED.id, System.currentTimeMillis() - 1).flush();
        // The end stamp was set one millisecond in the past, so the buff has ended and buying is
        // offered again.
        assertFalse(LifeService.isLifeAvailable());
        assertTrue(LifeService.canLivesBePurchased());
    }

    @Test
    public void aLevelEnteredWithUnlimitedLifeSpendsNoneOnLeaving() {
        GameManager.levelLoaded = true;
        LifeManager.consumeLife();
        // Five lives before and after: the loaded flag absorbed this spend.
        assertEquals(5, LifeManager.getLifeCount());
        assertFalse(GameManager.levelLoaded);
        LifeManager.consumeLife();
        // The second spend has no flag to absorb it, so 5 becomes 4.
        assertEquals(4, LifeManager.getLifeCount());
    }

    @Test
    public void theRefillClockStartsWhenLivesLeaveFullAndNoCountGoesBelowZero() {
        LifeManager.consumeLife();
        long start = refillStart();
        // Leaving full lives stamps the refill start; five seconds allows for a slow run.
        assertTrue(System.currentTimeMillis() - start < 5000);
        // The start is pushed 20 minutes back, so the timer should show 10 minutes left.
        pack.putLong("LFLUT", start - TimeUnit.MINUTES.toMillis(20)).flush();
        LifeManager.consumeLife(); // already below full: the clock keeps running
        // A few seconds of test time can pass, so 00:09:5x is accepted as well as 00:10:00.
        assertTrue(LifeManager.getLifeText().matches("00:09:5\\d|00:10:00"));

        ItemType.LIFE.setCount(0);
        LifeManager.consumeLife();
        assertEquals(0, ItemType.LIFE.getCount());
    }

    @Test
    public void thePassRaisesTheCapToEightAndLivesAboveFiveAreTrimmedAfterIt() {
        TimeSource.setPassEndTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
        ItemType.PASS_MAX_LIFE.increase(1);
        assertEquals(8, LifeManager.getLifeCount());
        ItemType.LIFE.setCount(2);
        // Two lives become one, leaving the raised cap of eight.
        LifeManager.consumeLife();
        pack.putLong("LFLUT", refillStart() - TimeUnit.HOURS.toMillis(10)).flush();
        // The refill start is aged by 10 hours, enough to refill one life up to the raised cap of
        // eight.
        assertEquals(8, LifeManager.getLifeCount());

        LifeManager.setTimeBuffEnd(ItemType.PASS_MAX_LIFE, System.currentTimeMillis() - 1);
        ItemType.LIFE.setCount(6);
        // Six lives with the pass over is above the base cap of five, yet the text reads full.
        assertEquals(GameStrings.full, LifeManager.getLifeText());
        assertEquals(5, LifeManager.getLifeCount());
        // The trimmed count of five is also what the pack holds under its "I2" key.
        assertEquals(5, PrefFiles.getPack().getInteger("I2"));
    }

    @Test
    public void timeAddedToARunningBuffStacksOnItsEnd() {
        long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10);
        LifeManager.setTimeBuffEnd(ItemType.TIME_LIFE_UNLIMITED, end);
        ItemType.TIME_LIFE_UNLIMITED.increase(30);
        // Ten minutes were left, so adding 30 sets the end 30 minutes after the old end, not 30
        // minutes from now.
        assertEquals(end + TimeUnit.MINUTES.toMillis(30), LifeManager.getTimeBuffEnd(ItemType.TIME_LIFE_UNLIMITED));
        // a count kind has no end time and is never an active buff
        LifeManager.setTimeBuffEnd(ItemType.GP_2_BOMB, end);
        assertEquals(0, LifeManager.getTimeBuffEnd(ItemType.GP_2_BOMB));
        assertFalse(LifeManager.isTimeBuffActive(ItemType.GP_2_BOMB));
    }

    @Test
    public void buffMinutesShowAsMinutesOrTruncatedHours() {
        // Under an hour shows whole minutes.
        assertEquals("45m", LifeManager.formatDuration(45));
        // 125 minutes is 2.08 hours and shows as 2h.
        assertEquals("2h", LifeManager.formatDuration(125));
        assertEquals("1.5h", LifeManager.formatDuration(90));
    }
}
