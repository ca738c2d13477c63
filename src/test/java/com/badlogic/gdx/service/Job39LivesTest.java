package com.badlogic.gdx.service;

import app.audio.GameManager;
import app.audio.LifeManager;
import app.platform2.PrefFiles;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.b_2;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.*;

/** Job 39: lives are spent on leaving a level, come back one per 30 minutes, and unlimited-life time spends none. */
public class Job39LivesTest {
    Preferences pack;

    @Before
    public void newPlayer() {
        Headless.start();
        pack = PrefFiles.getPack();
        LifeManager.clearTimeBuff(b_2.TIME_LIFE_UNLIMITED);
        LifeManager.clearTimeBuff(b_2.PASS_MAX_LIFE);
        pack.putLong("LFLUT", 0).flush(); // the refill clock at its start, as for a new player: lives are full
        // a level entered without unlimited life (GameManager.toGameLayer sets the flag so)
        GameManager.levelLoaded = false;
    }

    /** The device clock runs on: the stored refill start moves back instead. */
    void minutesPass(int minutes) {
        pack.putLong("LFLUT", pack.getLong("LFLUT") - TimeUnit.MINUTES.toMillis(minutes)).flush();
    }

    @Test
    public void livesAreSpentAndRefilledByTime() {
        assertEquals(5, LifeManager.getLifeCount());
        LifeManager.consumeLife();
        LifeManager.consumeLife();
        assertEquals(3, LifeManager.getLifeCount());
        assertTrue(LifeManager.getLifeText().matches("00:29:5\\d|00:30:00"));

        minutesPass(31);
        assertEquals(4, LifeManager.getLifeCount());
        // the minute past the refill counts toward the next life
        assertTrue(LifeManager.getLifeText().startsWith("00:28:"));

        minutesPass(60);
        assertEquals(5, LifeManager.getLifeCount());
        assertEquals(GameStrings.full, LifeManager.getLifeText());
    }

    @Test
    public void unlimitedLifeTimeSpendsNoLife() {
        while (LifeManager.getLifeCount() > 0) LifeManager.consumeLife();
        assertFalse(LifeService.isLifeAvailable());

        b_2.TIME_LIFE_UNLIMITED.increase(30);
        assertTrue(LifeService.isLifeAvailable());
        assertFalse(LifeService.canLivesBePurchased());
        assertFalse(LifeService.willLoseHealthPoint());
        LifeManager.consumeLife();
        assertEquals(0, LifeManager.getLifeCount());

        // the 30 minutes are over
        pack.putLong("IUTIME_END_" + b_2.TIME_LIFE_UNLIMITED.id, System.currentTimeMillis() - 1).flush();
        assertFalse(LifeService.isLifeAvailable());
        assertTrue(LifeService.canLivesBePurchased());
    }
}
