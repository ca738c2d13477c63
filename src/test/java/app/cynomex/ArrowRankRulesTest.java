package app.cynomex;

import app.audio.GameManager;
import app.weldano.CynoMexItem;

import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.t_2;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import gameserver.GameServer;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import registry.ActivityRegistry;
import servertime.ServerTime;
import testsupport.LevelPlay;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** The arrow rank's rules (job 53): while it runs, each win in a row adds more points and a loss starts the row again; it closes by server time and its rank reward then waits. */
public class ArrowRankRulesTest {
    final long[] clock = {0L};

    @Test
    public void winsInARowCountMoreAndTheEventClosesByServerTime() throws Exception {
        GameServer server = new GameServer(0, Paths.get("stubs/gameserver/actives.json"));
        System.setProperty("server.url", "http://localhost:" + server.getPort() + "/marbleblast/shoot");
        DesktopLauncher.setUp();
        ServerTime.setSource(() -> clock[0]); // the device's clock; the server's replies set the time
        LevelPlay.app = testsupport.Headless.start(new t_2(new DesktopPlatform())).frames(1);
        for (int i = 1; i <= 22; i++) pass(i); // the arrow rank is open from level 22 on
        app.frames(1); // the main screen; the game has asked the server for its activities
        ArrowRankActivity arrow = ActivityRegistry.getArrowRankActivity();
        for (int i = 0; i < 2000 && arrow.getActiveData(true) == null; i++) { // up to 10 s of the wall clock for the reply
            app.frames(1);
            Thread.sleep(5);
        }
        CynoMexItem item = arrow.getActiveData(true);
        assertNotNull("the server's arrow rank is adopted", item);
        item.setHintStarted(); // joined (its start hint was shown)
        int start = item.getPoint();
        win();
        win();
        assertEquals(start + 1 + 5, item.getPoint());
        ActivityRegistry.reportLose(GameManager.getGameScene(), false);
        win();
        assertEquals(start + 6 + 1, item.getPoint());

        server.stop(); // no later reply sets the time back
        app.frames(30);
        clock[0] += TimeUnit.DAYS.toMillis(8); // past the week the server gave it
        assertNull(arrow.getActiveData(true));
        assertTrue(item.canClaimRank());
        win();
        assertEquals(start + 7, item.getPoint());
    }

    /** The level hook of a first-try win. */
    private static void win() {
        ActivityRegistry.reportWin(GameManager.getGameScene(), true, new LevelSettings(23, 3, true, false, false));
    }
}
