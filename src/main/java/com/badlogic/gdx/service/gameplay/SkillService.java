/*
 * Maps item types to in-game skills and runs them through tryUse. tryUse first takes a queued free
 * copy from ballQueueB if one exists, and otherwise relies on the item's owned count. It then
 * checks that the flow is in the GamePlay state, runs the constant's skillImpl, and either puts
 * the queued copy back or decrements the count. Finally it records the use in statistics and
 * analytics. canUseSkill lets a skill through in debug mode or once its guide has been shown.
 */
package com.badlogic.gdx.service.gameplay;

import analytics2.GameEvents;

import app.audio.GameManager;
import app.game.GameFlow;
import app.game2.SoundEffects;
import app.game3.GameplayScene;
import app.model.Level;
import app.util2.Log;

import com.badlogic.gdx.t_2;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.persistence.guide.GuidePersistence;
import com.badlogic.gdx.service.DebugService;

import java.util.HashMap;

public enum SkillService {
    BOMB(ItemType.GP_2_BOMB) {
        @Override
        public void skillImpl(SkillArgs args) {
            Vector2 pos;
            // Explicit BombSkillArgs give stage coordinates; otherwise the bomb item's position on
            // the effects layer is used. Both are converted into board-group coordinates.
            if (args instanceof BombSkillArgs) {
                BombSkillArgs bombSkillArgs = (BombSkillArgs) args;
                pos = new Vector2(bombSkillArgs.x, bombSkillArgs.y);
            } else {
                pos = GameManager.getGameWorld().getItemLayer().getEffects().getItemPosition(ItemType.GP_2_BOMB);
            }
            GameManager.getGameWorld().getBoardGroup().stageToLocalCoordinates(pos);
            GameplayScene brd = GameManager.getGameRenderer();
            brd.fireBomb(pos.x, pos.y);
        }
    },
    LIGHTNING(ItemType.GP_1_THUNDER) {
        @Override
        public void skillImpl(SkillArgs args) {
            SoundEffects.playProp();
            GameManager.getGameRenderer().resumeBattle();
        }
    },
    METEORITE(ItemType.GP_3_METEORITE) {
        @Override
        public void skillImpl(SkillArgs args) {
            SoundEffects.playPearlBallsCollect();
            GameManager.getGameRenderer().startSpawnPattern();
        }
    };

    public static final String TAG = "SkillService";
    private static final HashMap<ItemType, SkillService> map = new HashMap<>();

    static {
        SkillService[] values = SkillService.values();
        for (SkillService item : values) {
            map.put(item.itemType, item);
        }
    }

    public static SkillService getByItemType(ItemType type) {
        return map.get(type);
    }

    public boolean canUseSkill() {
        app.debug2.DebugFlags debugService = DebugService.getDebug();
        if (debugService.isEnabled()) {
            return true;
        }
        return GuidePersistence.isGuideShown(itemType.uniqueId);
    }

    private final ItemType itemType;

    public ItemType getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return "SkillService." + name() + "(" +
                "itemType=" + getItemType() + ")";
    }

    public final void tryUse(SkillArgs args) {
        // removeValue with identity true reports whether a queued entry of this type existed and
        // takes it out.
        boolean notExhaust = GameManager.getGameScene().ballQueueB.removeValue(itemType, true);
        // With no queued entry and a count of 0 or less, the item is handed to the layer's
        // useItem, and no skill runs.
        if (itemType.getCount() <= 0 && !notExhaust) {
            GameManager.getGameLayer().useItem(itemType);
            return;
        }

        // Outside the GamePlay state the skill is only logged and skipped.
        if (GameManager.getGameWorld().getFlowController().flow.getState() != GameFlow.State.GamePlay) {
            Log.trace(TAG, "不是游戏阶段不可使用技能");
            return;
        }

        skillImpl(args);

        // A queued copy is added back, so it is not spent; otherwise the count drops, e.g. from 3
        // to 2.
        if (notExhaust) {
            GameManager.getGameScene().ballQueueB.add(itemType);
        } else {
            itemType.decrease(1);
        }
        Level level = GameManager.getGameScene().level;
        GameManager.getGameScene().statistics.b(itemType.id, 1);
        // The analytics record carries the level id, the total layers, the bonus score and whether
        // a queued copy was used.
        GameEvents.logUseItem(itemType.id, level.getLevelId(),
                level.getTotalLayers(), level.getBonusScore(), notExhaust);
        t_2.q.K(itemType.getUploadKey(), 1, 0.0);
        t_2.q.A("usetools" + itemType.getUploadKey());
    }

    SkillService(ItemType uniqueId) {
        this.itemType = uniqueId;
    }

    public abstract void skillImpl(SkillArgs args);

    public static class SkillArgs {
        /**
         * Shared instance for skills that ignore their arguments; BOMB given this instance uses
         * the item position.
         */
        public static SkillArgs Empty = new SkillArgs();
    }

    public static class BombSkillArgs extends SkillArgs {
        /**
         * Stage coordinates; BOMB converts them into board-group coordinates.
         */
        public final float x, y;

        @Override
        public String toString() {
            return "SkillService.BombSkillArgs(" +
                    "x=" + x +
                    ", y=" + y + ")";
        }

        public BombSkillArgs(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
