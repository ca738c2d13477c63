package app.cynomex;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.bootstrap.GameEvents;
import app.model.Level;
import app.ranking.ActiveConfigs;
import app.weldano.CynoMexItem;

import com.badlogic.gdx.data.i_2;
import com.badlogic.gdx.t_2;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import registry.ActivityRegistry;
import servertime.ServerTime;
import testsupport.Headless;

import static org.junit.Assert.*;

/** Jobs 58 and 53: the arrow rank opens and closes by server time; while it runs, wins add arrow points. */
public class Job53ArrowRankTest {
    final long[] clock = {0L};

    @After
    public void unsync() throws Exception {
        java.lang.reflect.Field offset = ServerTime.class.getDeclaredField("offset");
        offset.setAccessible(true);
        offset.setLong(null, 0L);
        ServerTime.setSource(() -> System.nanoTime() / 1000000L); // the desktop start's clock
    }

    @Test
    public void arrowRankOpensCountsWinsAndClosesByServerTime() {
        DesktopLauncher.setUp();
        Headless.start(new t_2(new DesktopPlatform())).frames(2);
        Level level = LevelManager.createLevel(22); // the arrow rank is open from level 22 on
        level.setComboCount(3);
        LevelManager.onLevelPassed(level);
        ServerTime.setSource(() -> clock[0]);
        ServerTime.sync(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));

        long now = ServerTime.now(), hour = TimeUnit.HOURS.toMillis(1);
        ActiveConfigs config = new ActiveConfigs();
        config.activeId = 7;
        config.startTime = now - hour;
        config.endTime = now + hour;
        config.dataSet = "{\"Base\":\"G,100,5;G,300,20\",\"Rank\":\"G,1000,1;G,500,2_3\"}";
        ArrowRankActivity arrow = ActivityRegistry.getArrowRankActivity();
        arrow.updateConfig(config); // as the server's list of activities hands it over
        assertNull(arrow.getActiveData(true));
        GameEvents.refreshSignal.invoke(); // back on the main screen: the managers adopt their configs
        CynoMexItem item = arrow.getActiveData(true);
        assertEquals(7, item.getId());

        item.setHintStarted(); // joined (the start hint was shown)
        win();
        win();
        assertEquals(1 + 5, item.getPoint()); // each win in a row counts more
        ActivityRegistry.reportLose(GameManager.getGameScene(), false);
        win();
        assertEquals(6 + 1, item.getPoint());

        clock[0] += 2 * hour;
        assertNull(arrow.getActiveData(true));
        assertTrue(item.canClaimRank()); // over: the rank reward waits to be claimed
        win();
        assertEquals(7, item.getPoint());
    }

    private static void win() {
        ActivityRegistry.reportWin(GameManager.getGameScene(), true, new i_2(22, 3, true, false, false));
    }
}
