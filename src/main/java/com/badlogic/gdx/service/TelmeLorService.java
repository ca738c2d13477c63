/*
 * Decides when to offer the TelmeLor reward panel. The constructor hooks three game signals, and
 * each queues the panel as event type 5 only when that queue has no type-5 entry yet. getReward()
 * rotates through a fixed reward list, with the position kept in preferences. isClaimAvailable()
 * gates the offer by level unlock and by two cooldowns, one since the last claim and one since the
 * last close.
 */
package com.badlogic.gdx.service;

import inject.Component;

import dispatch.EventQueue;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.bootstrap.GameEvents;
import app.json.TimeUtil;
import app.persistence.TelmeLorPreferences;
import app.prefs.IntPref;

import telmelor.TelmeLorPanel;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.data.guide.GuideData;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// ======================================================================================================
// 结算广告点击领取奖励
// ======================================================================================================

@Component
public class TelmeLorService {
    /**
     * Level 8 must be passed, unless debug mode is enabled.
     */
    private static final int AVAILABLE_LEVEL = 8;

    /**
     * The index that getReward() stores runs from 0 to 4, so this order is the rotation order.
     */
    public static final List<RewardItem> REWARD_CANDIDATES = new ArrayList<RewardItem>() {{
        add(new RewardItem(ItemType.TIME_SP_1_LIGHTNING_BALL, 10));
        add(new RewardItem(ItemType.TIME_SP_2_FROZEN, 10));
        add(new RewardItem(ItemType.TNT, 1));
        add(new RewardItem(ItemType.TIME_LIMITED_TNT, 10));
        add(new RewardItem(ItemType.TIME_LIFE_UNLIMITED, 10));
    }};

    // 5 分钟冷却时间
    private static final long CLAIM_CD = TimeUnit.MINUTES.toMillis(5);
    /**
     * Kept only in memory, unlike the claim timestamp, which is stored in preferences.
     */
    private static long lastCloseTimestamp = 0;
    private static final long CLOSE_CD_0 = TimeUnit.MINUTES.toMillis(5);
    private static final long CLOSE_CD_1 = TimeUnit.MINUTES.toMillis(10);
    /**
     * Starts at 5 minutes; setLastCloseTimestamp() raises it to 10 and resetCloseCd() brings it
     * back to 5.
     */
    private static long CLOSE_CD = CLOSE_CD_0;

    public TelmeLorService() {
        GameEvents.configSignal.add((LevelSettings s) -> {
            // When s.b is true on a gameplay-prop guide level, the panel offers 2 of that prop.
            if (s.b) {
                int currentLevel = GameManager.getGameScene().level.levelId;
                ItemType g = getGameplayPropGuideItemType(currentLevel);
                if (g != null) {
                    EventQueue q = GameEvents.eventQueue;
                    // Skipping when a type-5 entry is already queued keeps to one TelmeLor panel
                    // per queue.
                    boolean done = q.getItems().stream().anyMatch(i -> i.getType() == 5);
                    if (!done) {
                        q.add(5, c -> {
                            TelmeLorPanel.PanelContext c2 = new TelmeLorPanel.PanelContext(TelmeLorPanel.Placement.GAMEPLAY_PROP_GUIDE,
                                    new RewardItem(g, 2));
                            TelmeLorPanel.open(c, c2);
                        });
                    }
                }
            }
        });

        GameEvents.actorMapSignal.add((Group _group, LevelSettings _s) -> {
            EventQueue eventQueue = GameEvents.eventQueue;
            boolean seFinished = eventQueue.getItems().stream().anyMatch(i -> i.getType() == 5);
            if (seFinished) {
                return;
            }
            eventQueue.add(5, TelmeLorPanel::openIfClaimable);
        });

        GameEvents.stopSignal.add(() -> {
            EventQueue pendingQueue = GameEvents.pendingQueue;
            boolean seFinished = pendingQueue.getItems().stream().anyMatch(item -> item.getType() == 5);
            if (seFinished) {
                return;
            }
            // Unlike the two hooks above, the stop hook uses pendingQueue instead of eventQueue.
            pendingQueue.add(5, TelmeLorPanel::openIfClaimable);
        });
    }

    /**
     * Returns the first of thunder, bomb and meteorite whose guide level equals the current level,
     * or null when none matches.
     */
    private static ItemType getGameplayPropGuideItemType(int currentLevel) {
        ArrayList<ItemType> gps = new ArrayList<ItemType>();
        gps.add(ItemType.GP_1_THUNDER);
        gps.add(ItemType.GP_2_BOMB);
        gps.add(ItemType.GP_3_METEORITE);

        for (ItemType gp : gps) {
            if (isGuideLevel(gp, currentLevel)) {
                return gp;
            }
        }
        return null;
    }

    private static boolean isGuideLevel(ItemType gp, int currentLevel) {
        GuideData ggl = GuideData.getGameplayGuideLevel(gp);
        // Missing guide data counts as level 0, so it only matches a current level of 0.
        return currentLevel == (ggl != null ? ggl.getLevel() : 0);
    }

    public static void resetCloseCd() {
        CLOSE_CD = CLOSE_CD_0;
    }

    /**
     * Because the cooldown is raised on every close, each close blocks the panel for 10 minutes
     * until resetCloseCd() runs.
     */
    public static void setLastCloseTimestamp(long n) {
        lastCloseTimestamp = n;
        if (CLOSE_CD < CLOSE_CD_1) {
            CLOSE_CD = CLOSE_CD_1;
        }
    }

    /**
     * Returns the item at the stored index and advances the index, wrapping from 4 back to 0. For
     * example, a stored 2 returns 1 TNT and stores 3.
     */
    public RewardItem getReward() {
        IntPref rewardIndexPref = TelmeLorPreferences.lastRewardIndexPref;
        int lastRewardIndex = rewardIndexPref.getValueOr(0);
        RewardItem r = REWARD_CANDIDATES.get(lastRewardIndex);
        int n = lastRewardIndex + 1;
        if (n < REWARD_CANDIDATES.size()) {
            rewardIndexPref.setValue(n);
        } else {
            rewardIndexPref.setValue(0);
        }
        return r;
    }

    public boolean isAvailable() {
        if (DebugService.getDebug().isEnabled()) {
            return true;
        }

        return LevelManager.isLevelPassed(AVAILABLE_LEVEL);
    }

    public boolean isClaimAvailable() {
        if (!isAvailable()) {
            return false;
        }
        // Both waits must have passed. For example, after a claim at time t the panel is available
        // again at t + 5 min, provided any close was at least CLOSE_CD ago.
        return TelmeLorPreferences.lastClaimTimestampPref.getValueOr(0L) + CLAIM_CD <= TimeUtil.now() &&
                lastCloseTimestamp + CLOSE_CD <= TimeUtil.now();
    }
}
