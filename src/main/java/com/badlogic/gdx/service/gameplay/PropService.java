/*
 * Maps item types to prop effects on the current game. Each constant implements use(). A static
 * map built from values() lets callers find the constant for an ItemType, and it returns null for
 * types with no prop.
 */
package com.badlogic.gdx.service.gameplay;

import app.ball.special.BallPosGen;
import app.buff.BallType;
import app.audio.GameManager;
import app.game.GameSession;
import app.game3.GameGuideHelper;
import app.game3.GameplayScene;
import app.layer.GameLayer;
import app.game.shooter.FrogShooter;

import com.badlogic.gdx.data.guide.BirdEggGuide;
import com.badlogic.gdx.data.types.ItemType;

import java.util.HashMap;

public enum PropService {
    LIGHTNING(ItemType.SP_1_LIGHTNING_BALL) {
        @Override
        public void use() {
            GameSession scene = GameManager.getGameScene();
            if (scene == null) return;
            BallPosGen gen = scene.ballFactory.extraSpawner;
            // The position array is set before initFrom so that reinitializing from the level
            // picks it up.
            gen.positions = new int[]{10};
            gen.initFrom(scene.level);
        }
    },
    FROZEN(ItemType.SP_2_FROZEN) {
        @Override
        public void use() {
            GameLayer layer = GameManager.getGameWorld();
            // Returns quietly when there is no game world or board layer, so the prop has no
            // effect outside a game.
            if (layer == null) return;
            GameplayScene scene = layer.getBoardLayer();
            if (scene == null) return;
            scene.cancelSquadTimers();
        }
    },
    TNT(ItemType.TNT) {
        @Override
        public void use() {
            GameGuideHelper log = GameManager.getGameWorld().getComboLayer();
            // Does nothing while a BirdEggGuide is active; otherwise the TNT shot is deferred to
            // FrogShooter.onReady instead of being fired at once.
            if (log.hasGuide() && log.getGuide() instanceof BirdEggGuide) return;
            FrogShooter.onReady.add(() -> GameManager.getGameRenderer().getHero().shoot(
                    0f, GameManager.getGameWorld().getWidth() / 2f,
                    BallType.TNT, true));
        }
    };

    private static final HashMap<ItemType, PropService> map = new HashMap<>();

    static {
        PropService[] values = PropService.values();
        for (PropService item : values) {
            // Keyed by each constant's own item type; if two constants shared a type, the later
            // one would replace the earlier.
            map.put(item.itemType, item);
        }
    }

    public static PropService getByItemType(ItemType type) {
        return map.get(type);
    }

    private final ItemType itemType;

    @Override
    public String toString() {
        return "PropService." + name() + "(" +
                "itemType=" + itemType + ")";
    }

    PropService(ItemType itemType) {
        this.itemType = itemType;
    }

    public abstract void use();
}
