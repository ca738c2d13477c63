/*
 * Tracks pass progress: finished levels earn keys, keys raise the pass level, and a one-time
 * purchase unlocks the paid rewards. Progress is stored in PassServicePreferences and announced
 * through three multicast listeners. The static block wires this to game and time events: it
 * awards keys after each level, queues the pass panel on level-up, and wipes progress and claim
 * records when PassTimeService reports an expiry or a new period.
 */
package com.badlogic.gdx.service.pass;

import util.events.MulticastValueListener;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.AdPayManager;

import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;

import app.prefs.IntPref;

import app.user.PassLevelKey;
import app.user.PassReward;

import com.badlogic.gdx.data.Sku;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.MainLayerService;

import app.model.Level;

import pass.KeyAnimator;
import pass.MarblePassScreen;
import pass.MarblePassPanel;

import app.persistence.PassServicePreferences;

import app.util2.Log;

import servertime.ServerTime;

public class PassService {
    public static final String TAG = "PassService";
    public static final int UNLOCK_LEVEL = 25;

    /**
     * Fired with true after a pass purchase succeeds.
     */
    public static final MulticastValueListener<Boolean> afterIsPassPurchasedChange = new MulticastValueListener<>();
    public static final MulticastValueListener<Integer> afterPassLevelChange = new MulticastValueListener<>();
    public static final MulticastValueListener<Integer> afterCurrentKeyCountChange = new MulticastValueListener<>();

    static {
        Log.trace(TAG, "通行证服务初始化");
        GameEvents.configSignal.add((LevelSettings settings) -> {
            if (!settings.b) {
                return;
            }
            // Awards keys for the level just played: 2 for a difficult level, 1 otherwise, and 0
            // while rewards are unavailable. The animation is shown even for 0.
            int keyCount = getLevelRewardKeyCount(GameManager.getCurrentLevel());
            tryAddCurrentKeyCount(keyCount);
            KeyAnimator.showKeyAnimation(keyCount);
        });
        afterPassLevelChange.add((Integer integer) -> {
            // queue the pass panel popup unless it is already shown or queued
            if (PassService.isAvailable() &&
                    MarblePassPanel.getInstance() == null &&
                    !ServiceEvents.dataEvent.getItems().stream().anyMatch((item) -> item.getType() == 8)) {
                ServiceEvents.dataEvent.add(8,
                        (popupQueue) -> {
                            MarblePassPanel marblePassPanel = new MarblePassPanel();
                            marblePassPanel.getDisposeSignal().add(() -> {
                                popupQueue.getDisposeSignal().invoke();
                            });
                        });
            }
        });
        // On expiry only progress and claim data are wiped; the reset handler below does the same
        // and also shows the pass screen.
        PassTimeService.afterPassExpires.add(() -> {
            Log.trace(TAG, "通行证过期, 清除通行证领取数据");
            PassServicePreferences.clearPassService();
            PassRewardClaimRecordService.clear();
        });

        PassTimeService.afterPassReset.add(() -> {
            Log.trace(TAG, "通行证期重置, 清除通行证领取数据");
            PassServicePreferences.clearPassService();
            PassRewardClaimRecordService.clear();
            Log.trace(TAG, "通行证已开启，尝试添加主界面弹窗");
            // If the main layer is showing, the screen opens at once; otherwise it is queued as
            // popup type 9, at most once.
            if (MainLayerService.isMainLayerAvailable()) {
                new MarblePassScreen();
                return;
            }
            if (!ServiceEvents.dataEvent.getItems().stream().anyMatch((item) -> item.getType() == 9)) {
                ServiceEvents.dataEvent.add(9,
                        (popupQueue) -> {
                    MarblePassScreen marblePassScreen = new MarblePassScreen();
                    marblePassScreen.getDisposeSignal().add(() -> {
                        popupQueue.getDisposeSignal().invoke();
                    });
                });
            }
        });
    }

    private PassService() {
    }

    public static void buyPass() {
        // Prevents a second charge when the pass has already been bought.
        if (PassServicePreferences.isPassPurchasedPref.getValue()) {
            Log.trace(TAG, "重复的购买请求，已购买通行证，终止支付");
            return;
        }
        AdPayManager.payWithAd("Pass",
                Sku.PASS_SPECIAL_REWARDS.name,
                "Pass",
                999,
                () -> {
                    // Runs only after payment succeeds; the flag is stored before listeners are
                    // told.
                    Log.trace(TAG, "购买通行证");
                    PassServicePreferences.isPassPurchasedPref.setValue(true);
                    PassService.afterIsPassPurchasedChange.invoke(true);
                },
                null,
                null);
    }

    public static int getLevelRewardKeyCount(Level level) {
        if (!PassService.isRewardAvailable()) {
            return 0;
        }
        if (level.isDifficult) {
            return 2;
        } else {
            return 1;
        }
    }

    public static boolean hasUnclaimedReward() {
        if (!isRewardAvailable()) {
            return false;
        }

        // Walks the key rows in file order and stops at the first level above the current one, so
        // it relies on the key table listing levels in ascending order.
        for (PassLevelKey passLevelKey: PassConfigService.getPassLevelKeys()) {
            int level = passLevelKey.getLevel();
            if (level > PassServicePreferences.currentLevelPref.getValue()) {
                break;
            }
            PassReward unpaid = PassConfigService.getUnpaid(level);
            PassReward paid = PassConfigService.getPaid(level);
            // Any pending free reward is enough; a pending paid reward counts only if the pass was
            // bought.
            if (unpaid != null && !PassRewardClaimRecordService.isRewardClaim(unpaid)) {
                return true;
            } else if (paid != null &&
                    !PassRewardClaimRecordService.isRewardClaim(paid) &&
                    PassServicePreferences.isPassPurchasedPref.getValue()) {
                return true;
            }
        }
        return false;
    }

    public static void init() {
    }

    public static boolean isAvailable() {
        if (DebugService.getDebug().isEnabled()) {
            return true;
        }

        if (!ServerTime.isSynced()) {
            return false;
        }

        return LevelManager.isLevelPassed(UNLOCK_LEVEL);
    }

    /**
     * Rewards need the pass unlocked, the current period not expired, and level UNLOCK_LEVEL + 1
     * (26) passed.
     */
    public static boolean isRewardAvailable() {
        if (!isAvailable()) {
            return false;
        } else if (PassTimeService.isPassExpire()) {
            return false;
        }

        return LevelManager.isLevelPassed(PassService.UNLOCK_LEVEL + 1);
    }

    /**
     * Adds n keys one at a time so that each key can cross a level threshold; n comes from
     * getLevelRewardKeyCount and is 0, 1 or 2.
     */
    public static void tryAddCurrentKeyCount(int n) {
        while (n != 0) {
            tryAddCurrentKeyCount();
            n--;
        }
    }

    private static void tryAddCurrentKeyCount() {
        IntPref currentKeyCountPref = PassServicePreferences.currentKeyCountPref;
        int newCurrentKeyCount = currentKeyCountPref.getValue() + 1;
        // Stops if adding one overflowed past Integer.MAX_VALUE.
        if (newCurrentKeyCount < 0) {
            return;
        }
        IntPref currentLevelPref = PassServicePreferences.currentLevelPref;
        int currentLevel = currentLevelPref.getValue();
        int lastLevel = PassConfigService.lastLevel();
        // No further keys are counted at the last level.
        if (currentLevel == lastLevel) {
            return;
        }
        int newLevel = currentLevel + 1;
        // Keys are counted since the last level-up and compared with the next level's requirement
        // for equality. For example, at level 3 with 4 keys and a requirement of 5 for level 4,
        // the next key raises the level to 4 and resets the count to 0.
        if (newCurrentKeyCount == PassConfigService.keyRequireCount((newLevel))) {
            currentLevelPref.setValue(newLevel);
            PassService.afterPassLevelChange.invoke(newLevel);
            // On the last level the count is kept at the requirement instead of being reset.
            if (newLevel == lastLevel) {
            } else {
                newCurrentKeyCount = 0;
            }
        }

        // The count listener fires after the level listener, with the value after any reset.
        currentKeyCountPref.setValue(newCurrentKeyCount);
        PassService.afterCurrentKeyCountChange.invoke(newCurrentKeyCount);
    }
}
