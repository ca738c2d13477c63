/*
 * Claims rewards through RewardService on a game set up for desktop and checks two paths. Several
 * items open a reward panel on the top layer, and their counts survive a reread of the saved
 * preferences. A lone coin reward adds coins at once, blocks the layer while coins fly, then
 * closes, runs the given callback and unblocks. Both tests share one started app stepped frame by
 * frame and compare counts against values read before claiming.
 */
package com.badlogic.gdx.service;

import app.audio.LifeManager;
import app.dialog.BaseLayer;
import app.input.LayerManager;

import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.t_2;

import completion.Completion;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.Headless;
import testsupport.NewStart;

import static org.junit.Assert.*;

/** Claimed rewards are added to the saved counts, which a new start of the program reads back. */
public class RewardClaimRulesTest {
    /**
     * Shared by both tests; frames(n) steps the game n frames.
     */
    static Headless app;

    @BeforeClass
    public static void start() {
        DesktopLauncher.setUp();
        app = Headless.start(new t_2(new DesktopPlatform())).frames(2);
    }

    @Test
    public void rewardsAreGrantedAndReadBackAfterRestart() {
        // Counts are taken before the claim, since saved data may already hold coins and bombs.
        int coins = ItemType.COIN.getCount();
        int bombs = ItemType.GP_2_BOMB.getCount();
        Completion panel = RewardService.claim("test", RewardGroup.of(new RewardItem(ItemType.COIN, 300),
                new RewardItem(ItemType.GP_2_BOMB, 2), new RewardItem(ItemType.TIME_LIFE_UNLIMITED, 30)));
        // Several items: the reward panel shows them on the top layer.
        assertSame(LayerManager.top(), ((Actor) panel).getParent());

        // Reloads the saved preferences as a new start would, so the counts below come from
        // storage.
        NewStart.rereadPrefs();
        assertEquals(coins + 300, ItemType.COIN.getCount());
        assertEquals(bombs + 2, ItemType.GP_2_BOMB.getCount());
        // A time buff is counted in minutes from now.
        long left = LifeManager.getTimeBuffEnd(ItemType.TIME_LIFE_UNLIMITED) - System.currentTimeMillis();
        assertTrue(left > TimeUnit.MINUTES.toMillis(29) && left <= TimeUnit.MINUTES.toMillis(30));
        assertTrue(LifeManager.isUnlimitedLife());
    }

    @Test
    public void loneCoinRewardFliesCoinsAndThenCloses() {
        BaseLayer layer = LayerManager.top();
        int coins = LifeManager.getCoinCount();
        boolean[] hidden = {false}, closed = {false};
        Completion fly = RewardService.claim("test", RewardGroup.of(new RewardItem(ItemType.COIN, 100)), () -> hidden[0] = true);
        fly.getDisposeSignal().add(() -> closed[0] = true);
        // Coins are credited at the claim, before the fly animation ends.
        assertEquals(coins + 100, LifeManager.getCoinCount());
        assertTrue(layer.isBlocked());

        app.frames(90); // 1.5 s: the coins are still flying
        assertFalse(closed[0]);
        // 12 more frames, 1.7 s in all, and the panel has closed, run the callback and released
        // the layer.
        app.frames(12);
        assertTrue(closed[0] && hidden[0]);
        assertFalse(layer.isBlocked());
    }
}
