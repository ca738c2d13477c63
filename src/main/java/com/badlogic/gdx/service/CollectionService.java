/*
 * Runs the collection activity, whose type is switched through
 * CollectionType.getAnotherCollectionType. Its static block runs on first use, and init exists
 * only to trigger it. The block hooks config and start signals that switch the type once the end
 * time plus ActivityConstants.TWO_HOURS_MILLIS has passed, adds a repeating 0.2 s action that
 * keeps one panel on the main menu, and adds a config hook that queues a progress-bar refresh. It
 * then claims leftover rewards. Everything is gated by isAvailable: either the debug FPS flag, or
 * a synced server time together with level 21 passed.
 */
package com.badlogic.gdx.service;

import app.scene2.ActionFactory;

import app.activity.BaseActivityManager;
import app.activity.LocalActivityManager;

import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;

import collect.CollectActivity;

import app.collection.ActivityConstants;
import app.collection.CollectionType;

import app.collection2.CollectionAwardScene;
import app.collection2.CollectionPanel;
import app.collection2.CollectionProgressBar;
import app.collection2.TaskAwardDialog;

import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.ui.main.MainModuleMenu;

import app.dialog.BaseGame;

import app.layer.MainLayer;

import app.ui2.OrientedActors;

import app.audio.GameManager;
import app.audio.LevelManager;

import app.persistence.CollectionPreferences;

import registry.ActivityRegistry;

import servertime.ServerTime;

import app.util2.Log;

public class CollectionService {
    public static final String TAG = "CollectionService";

    static {
        Log.trace(TAG, "收集物收集服务初始化");

        GameEvents.configSignal.add(levelSettings -> {
            if (!isAvailable()) return;

            // Only configs with levelSettings.b set, played on level id 21, can trigger a switch.
            boolean bonusLevelHit = levelSettings.b;
            if (!bonusLevelHit) return;
            boolean isInBonusScene = GameManager.getCurrentLevel().levelId == 21;
            if (!isInBonusScene) return;
            final CollectActivity collect = getCurrentActive().getActiveData();
            // A switch needs the current time to be at or past getEndTime() + TWO_HOURS_MILLIS;
            // any earlier signal leaves the activity as it is.
            if (System.currentTimeMillis() < collect.getEndTime() + ActivityConstants.TWO_HOURS_MILLIS) {
                return; // activity still running
            }
            switchAndReset();
        });
        ServiceEvents.startSignal.add(() -> {
            if (!isAvailable()) return;
            // This check is separate from isAvailable. The debug flag lets isAvailable pass
            // without level 21, and this keeps that bypass from switching types at start.
            if (!LevelManager.isLevelPassed(21)) return;
            final CollectActivity collect = getCurrentActive().getActiveData();
            if (System.currentTimeMillis() < collect.getEndTime() + ActivityConstants.TWO_HOURS_MILLIS) {
                return; // activity still running
            }
            switchAndReset();
        });

        // Every 0.2 s while the main screen is on top, an existing panel is removed if collection is
        // unavailable. Otherwise one panel is added to the main menu bottom. The current main UI must be a
        // MainModuleMenu.
        BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(() -> {
            if (!isAvailable() || !MainLayerService.isMainLayerAvailable()) return;
            if (!isCollectionAvailable()) {
                if (CollectionPanel.getInstance() != null) {
                    CollectionPanel.getInstance().remove();
                }
                return;
            }
            // At most one panel shows; one left on an earlier, gone main screen does not count.
            if (CollectionPanel.getInstance() != null && CollectionPanel.getInstance().getStage() != null) return;
            final MainLayer layerInstance = MainLayer.getInstance();
            if (layerInstance == null) return;
            final OrientedActors mainUi = layerInstance.getMainUi();
            if (mainUi != null) {
                final MainModuleMenu bottomActor1 = (MainModuleMenu) mainUi.getCurrent();
                if (bottomActor1 == null) return;
                bottomActor1.addBottomActor(new CollectionPanel());
            }


        }, .2f));

        GameEvents.configSignal.add(settings -> {
            if (!isAvailable()) return;
            if (!isCollectionAvailable()) return;
            // Level 21 is skipped. Elsewhere, a handler is queued on dataEvent with 1 as its first
            // argument.
            if (GameManager.getGameScene().level.levelId == 21) return;
            if (getCurrentActiveData() == null) return;

            ServiceEvents.dataEvent.add(1, completion -> {
                // Completion is signalled first, so it never waits on the refresh, even when no
                // panel or progress bar exists.
                completion.getDisposeSignal().invoke();
                final CollectionPanel instance = CollectionPanel.getInstance();
                if (instance == null) return;
                final CollectionProgressBar progressBar = instance.getProgressBar();
                if (progressBar == null) return;
                progressBar.refresh();
            });

        });

        tryClaimUnclaimedCollectionRewards();
    }

    private CollectionService() {

    }

    private static void collectionProgressReset() {
        if (CollectionPanel.getInstance() != null) {
            CollectionPanel.getInstance().remove();
        }
        CollectionPanel panel = new CollectionPanel();
        // Assumes a MainLayer instance whose current main UI is a MainModuleMenu. switchAndReset
        // calls this directly when the main layer is available, or else from a handler it queues
        // with 2.
        final MainModuleMenu current = (MainModuleMenu) MainLayer.getInstance().getMainUi().getCurrent();
        current.addBottomActor(panel);
    }

    public static float getCollectionProgress() {
        CollectActivity activityData = getCurrentActive().getActiveData();
        if (activityData.isFinished()) return 1;
        // The count is cast to float before dividing, so 30 against a cost of 50 gives 0.6 rather
        // than integer 0. A count of 70 against 50 is capped to 1, and negatives become 0.
        return Math.min(Math.max(0, (float) activityData.getCountCounter().getValue() / activityData.getMilestone(activityData.getCurrentStep()).cost), 1);
    }

    /**
     * The unchecked cast lets the caller choose T. A T that does not match the registered activity
     * fails with ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    public static <T extends LocalActivityManager<? extends CollectActivity>> T getCurrentActive() {
        switch (CollectionPreferences.getCollectionType()) {
            case RED_BALL:
                return (T) ActivityRegistry.getRedBallActivity();
            case STAR:
                return (T) ActivityRegistry.getStarActivity();
        }
        // Reached for any type other than the two handled cases.
        throw new IllegalStateException("Unexpected value: " + CollectionPreferences.getCollectionType());
    }

    public static CollectActivity getCurrentActiveData() {
        // The explicit type argument fixes T, so getActiveData can be called on the result.
        return CollectionService.<LocalActivityManager<? extends CollectActivity>>getCurrentActive().getActiveData();
    }

    public static void init() {

    }

    public static boolean isAvailable() {
        // The debug FPS flag bypasses both the server-time check and the level check.
        if (DebugService.getDebug().isShowFps()) return true;
        if (!ServerTime.isSynced()) return false;
        return LevelManager.isLevelPassed(21);
    }

    public static boolean isCollectionAvailable() {
        if (!isAvailable()) return false;
        final BaseActivityManager currentActivityManager = getCurrentActive();
        // Also needs a non-null manager whose activity is network-active.
        return currentActivityManager != null && currentActivityManager.isNetworkActive();
    }

    public static boolean isCollectionAvailableInGameplay() {
        // In a level-21 game where LevelSettings.b().b is set, collection is off even when it is
        // otherwise available.
        final boolean inGameplayOfBonusLevel = GameManager.getGameScene().level.levelId == 21 && LevelSettings.b().b;
        if (inGameplayOfBonusLevel) {
            return false;
        }
        return isCollectionAvailable();
    }

    private static void switchAndReset() {
        CollectionType oldCollectionType = CollectionPreferences.getCollectionType();
        CollectionType newCollectionType = CollectionType.getAnotherCollectionType(oldCollectionType);
        // The new type is saved first, so the switch below restarts the newly chosen activity.
        CollectionPreferences.setCollectionType(newCollectionType);
        switch (CollectionPreferences.getCollectionType()) {
            case RED_BALL:
                ActivityRegistry.getRedBallActivity().restart(5);
                break;
            case STAR:
                ActivityRegistry.getStarActivity().restart(3);
                break;
        }
        CollectionPreferences.setLastRewardClaimed(false);
        // The award dialog is queued with 9 as the first argument and releases its completion only
        // when the dialog is disposed.
        ServiceEvents.dataEvent.add(9, completion -> {
            new TaskAwardDialog().getDisposeSignal().add(() -> {
                completion.getDisposeSignal().invoke();
            });
        });

        if (MainLayerService.isMainLayerAvailable()) {
            collectionProgressReset();
        } else {
            ServiceEvents.dataEvent.add(2, completion2 -> {
                collectionProgressReset();
                completion2.getDisposeSignal().invoke();
            });
        }
    }

    private static void tryClaimUnclaimedCollectionRewards() {
        final RewardGroup unclaimedRewards = CollectionPreferences.loadUnclaimedRewards();
        // If nothing is stored, there is nothing to claim or show.
        if (unclaimedRewards.items.size == 0) return;

        if (!MainLayerService.isMainLayerAvailable()) {
            // Deferred to a queued handler, which checks availability again when it runs; each
            // early exit still signals completion.
            ServiceEvents.dataEvent.add(4, completion -> {
                if (!isAvailable()) {
                    completion.getDisposeSignal().invoke();
                    return;
                }
                if (!isCollectionAvailable()) {
                    completion.getDisposeSignal().invoke();
                    return;
                }

                RewardService.claim("collection", unclaimedRewards, () -> {
                    if (!isCollectionAvailable()) {
                        completion.getDisposeSignal().invoke();
                        return;
                    }
                    // The completion is held until the award scene is disposed.
                    new CollectionAwardScene().getDisposeSignal().add(() -> {
                        completion.getDisposeSignal().invoke();
                    });
                });
                // Settling happens right after the claim call, not inside its callback.
                CollectionPreferences.settleUnclaimedRewards();
            });
        } else {
            if (!isAvailable()) return;
            // If collection is unavailable here, the rewards stay stored and unsettled.
            if (!isCollectionAvailable()) return;

            RewardService.claim("collection", unclaimedRewards, CollectionAwardScene::new);
            CollectionPreferences.settleUnclaimedRewards();
        }
    }
}
