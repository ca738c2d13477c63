/*
 * Runs the level treasure chest feature: it decides when the feature is available and which
 * configured rewards remain. It grants a chest when a config event with its b flag set arrives
 * while the current level matches a reward level, meaning the stored start level plus a config's
 * levelRequire. The static block wires three listeners: config events queue a chest animation and
 * claim, TreasureChestTimeService.afterInit resets claims and shows or queues the chest scene, and
 * the start signal refreshes the reward list. Calling the empty init() loads the class and
 * registers them.
 */
package com.badlogic.gdx.service.treasurechest;

import app.layer.MainLayer;

import app.user.TreasureChestConfig;

import app.audio.GameManager;
import app.audio.LevelManager;

import dispatch.EventQueue;

import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;

import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.RewardService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import app.treasure.TreasureChestOpener;
import app.treasure.TreasureChestScene;

import app.util2.Log;

import app.json.EventRegistry;

import app.input.LayerManager;

import app.dialog.BaseGame;

import app.ui3.ChestFactory;

import app.spine.SkeletonActor;

import app.scene2.ActionFactory;
import app.scene2.AlignUtils;

import app.treasure.TreasureChestRewardList;

/**
 * 关卡宝箱功能
 */
public class TreasureChestService {

    public static final String TAG = "TreasureChestService";

    public static final int UNLOCK_LEVEL = 8;

    private TreasureChestService() {
    }

    public static List<TreasureChestConfig> getRemainRewardConfigs() {
        // Calls getClaimedRewardIds() once per config, each call copying the list; the result
        // keeps config file order.
        return TreasureChestRewardConfigsService.getTreasureChestConfigsList().stream()
                .filter(x -> !TreasureChestRewardRecordService.getClaimedRewardIds().contains(x.getId()))
                .collect(Collectors.toList());
    }

    public static int getRewardLevel(TreasureChestConfig treasureChestConfig) {
        // Example: start level 20 and a levelRequire of 5 give reward level 25.
        return TreasureChestRewardRecordService.getStartLevel() + treasureChestConfig.getLevelRequire();
    }

    public static void init() {
    }

    public static boolean isAllClaimed() {
        // Compares with exactly three claimed ids, whatever number of configs the file holds.
        return TreasureChestRewardRecordService.getClaimedRewardIds().size() == 3;
    }

    public static boolean isAvailable() {
        // With debug enabled the feature is available regardless of expiry, claims, start level or
        // level progress.
        if (DebugService.getDebug().isEnabled()) {
            return true;
        }
        // 在关卡宝箱过期或已经领取完所有宝箱的时候不可用
        if (TreasureChestTimeService.isTreasureChestExpires() || isAllClaimed()) {
            return false;
        }
        // 宝箱初始化关卡等于0时不可用
        if (TreasureChestRewardRecordService.getStartLevel() == 0) {
            return false;
        }
        // Final gate: level UNLOCK_LEVEL must have been passed.
        return LevelManager.isLevelPassed(UNLOCK_LEVEL);
    }

    public static boolean isClaimed(TreasureChestConfig treasureChestConfig) {
        return TreasureChestRewardRecordService.getClaimedRewardIds().contains(treasureChestConfig.getId());
    }

    public static boolean isLastClaimedReward(TreasureChestConfig treasureChestConfig) {
        // Picks the highest claimed id, not the most recent; with ids 2, 5 and 3 claimed only the
        // config with id 5 counts as last.
        Optional<Integer> maxClaimedRewardId = TreasureChestRewardRecordService.getClaimedRewardIds().stream().max(Integer::compareTo);
        int lastClaimedReward = maxClaimedRewardId.orElse(-1);
        return treasureChestConfig.getId() == lastClaimedReward;
    }

    public static boolean isRewardAvailable() {
        if (!isAvailable()) {
            return false;
        }
        return !getRemainRewardConfigs().isEmpty();
    }

    static {
        Log.trace(TAG, "关卡宝箱服务初始化");
        GameEvents.configSignal.add(levelSettings -> {
            // Does nothing unless the feature is available and the event's b flag is set.
            if (!isAvailable() || !levelSettings.b) {
                return;
            }
            // A single snapshot of claimed ids is used, and the break below stops after the first
            // match, so at most one chest is queued per event.
            List<Integer> claimedRewardIds = TreasureChestRewardRecordService.getClaimedRewardIds();
            for (TreasureChestConfig treasureChestConfig : TreasureChestRewardConfigsService.getTreasureChestConfigsList()) {
                int rewardLevel = getRewardLevel(treasureChestConfig);
                int rewardId = treasureChestConfig.getId();
                if (rewardLevel == GameManager.getCurrentLevel().levelId && !claimedRewardIds.contains(rewardId)) {
                    // Queued as type 6 on dataEvent; the claim is recorded when the queued item
                    // runs, not when it is queued.
                    ServiceEvents.dataEvent.add(6, completion -> {
                        TreasureChestRewardRecordService.addClaimedRewardId(rewardId);
                        Group container = new Group();
                        BaseGame.getStage().addActor(container);
                        EventRegistry.register(container);
                        SkeletonActor skeleton = ChestFactory.createChestAnimation(treasureChestConfig.getChestId());
                        container.addActor(skeleton);
                        AlignUtils.align(skeleton, 1);
                        skeleton.setAnimationByIndex(0, false);
                        // The reward is claimed only after the open animation's duration has
                        // passed, and the container is then removed from the stage.
                        container.addAction(ActionFactory.delay(skeleton.getAnimationDuration(0), () -> {
                            RewardService.claim("treasureChest", RewardGroup.of(treasureChestConfig.getItemData().toArray(new RewardItem[0])))
                                    .getDisposeSignal().add(() -> completion.getDisposeSignal().invoke());
                            TreasureChestRewardList.refresh();
                            container.remove();
                        }));
                    });
                    break;
                }
            }
        });
        TreasureChestTimeService.afterInit.add(() -> {
            Log.trace(TAG, "宝箱获取重置, 清除宝箱领取数据");
            // Clearing before setStartLevel lets that call's write() persist an empty list
            // together with the new level.
            TreasureChestRewardRecordService.clear();
            Log.trace(TAG, "宝箱获取重置, 尝试添加主界面弹窗");
            // Shows the chest scene at once only when the main layer is on top and accepting
            // input; otherwise it goes into the event queue.
            if (LayerManager.top() instanceof MainLayer && MainLayer.getInstance().isInputEnabled()) {
                new TreasureChestScene();
            } else {
                EventQueue dataEvent = ServiceEvents.dataEvent;
                // The type 9 check keeps repeated resets from queuing the scene twice; the opener
                // action is queued as type 10 right after it.
                if (dataEvent.getItems().stream().noneMatch(x -> x.getType() == 9)) {
                    dataEvent.add(9, completion -> new TreasureChestScene().getDisposeSignal().add(() -> completion.getDisposeSignal().invoke()));
                    dataEvent.add(10, TreasureChestOpener.openAction);
                }
            }
            // The current level becomes the base, so every config's levelRequire counts levels
            // from here.
            TreasureChestRewardRecordService.setStartLevel(GameManager.getCurrentLevel().levelId);
        });
        ServiceEvents.startSignal.add(() -> {
            if (isAvailable()) {
                TreasureChestRewardList.refresh();
                // While a type 10 opener item is still queued, the refreshed list is hidden.
                if (ServiceEvents.dataEvent.getItems().stream().anyMatch(x -> x.getType() == 10)) {
                    TreasureChestRewardList.hideAll();
                }
            }
        });
    }

}
