/*
 * Lists the tutorial entries, each with a level, a persistence id and a repeat flag; three prop
 * entries also map to an ItemType. canGuide finds the entry for an item and allows the guide only
 * on that entry's level, and only while the item's own id is unmarked.
 */
package com.badlogic.gdx.data.guide;

import app.audio.GameManager;

import com.badlogic.gdx.data.types.ItemType;

/**
 * Each entry holds the level its guide belongs to and the uniqueId passed to markGuideShown. For
 * example, WOOD_BALL's 90 is used by WoodGuide.
 */
public enum GuideData {
    LAUNCHER_SHOOT(1, 1021, false),
    DRAGONFLY_BALL(3, 20, true), // 蜻蜓球
    QUESTION_MARK_BALL(4, 92, true), // 问号球
    FEATHER_BALL_COVER(11, 95, true), // 羽毛球罩
    /**
     * Only the three PROP_ entries override getItemType; every other entry returns null from the
     * base method.
     */
    PROP_BOMB_BALL(12, 91, false) {
        @Override
        public ItemType getItemType() {
            return ItemType.GP_2_BOMB;
        }
    },
    PROP_LIGHTING(14, 1009, false) {
        @Override
        public ItemType getItemType() {
            return ItemType.GP_1_THUNDER;
        }
    },
    PROP_METEORITE(16, 1007, false) {
        @Override
        public ItemType getItemType() {
            return ItemType.GP_3_METEORITE;
        }
    },
    BIRD_BALL(21, 30, true), // 鸟球
    VINE_BALL_COVER(41, 109, true), // 笼子球
    SKULL_BALL(61, 25, true), // 骷髅球
    LIGHTNING_BALL(101, 60, true), // 闪电球
    BIRD_EGG_BALL(141, 33, true), // 鸟蛋球
    PEARL_BALL(201, 108, true), // 珍珠球
    COLORFUL_BALL_COVER(261, 111, true), // 多彩球罩
    FEATHER_BALL(301, 34, true), // 羽毛球
    BUBBLE_BALL(401, 115, true), // 泡泡球
    BUTTER_FLY_BALL(2001, 53, true), // 蝴蝶球
    CRYSTAL_STONE_BALL(501, 113, true), // 水晶石球
    DIAMOND_BALL(601, 101, true), // 钻石球
    FLOWER_BALL(801, 96, true), // 白兰花球
    TRICOLOR_BALL(1001, 40, true), // 三色球
    WOOD_BALL(1201, 90, true) // 木桶球
    ;

    private final int level;
    private final int uniqueId;
    /**
     * 重复触发
     */
    public final boolean isRepeatGuide;

    GuideData(int level, int uniqueId, boolean isRepeatGuide) {
        this.level = level;
        this.uniqueId = uniqueId;
        this.isRepeatGuide = isRepeatGuide;
    }

    public ItemType getItemType() {
        return null;
    }

    public int getLevel() {
        return level;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * A type with no entry gives minLevel 0, so it passes only when the current levelId is 0. The
     * shown check uses the ItemType's uniqueId, not the entry's. Example: GP_2_BOMB maps to
     * PROP_BOMB_BALL, so it is true only on level 12 and only while that id is unmarked.
     */
    public static boolean canGuide(ItemType item) {
        GuideData e = getGameplayGuideLevel(item);
        int minLevel = e != null ? e.getLevel() : 0;
        boolean isGuideCurrentLevel = GameManager.getCurrentLevel().levelId == minLevel;

        return isGuideCurrentLevel && !com.badlogic.gdx.persistence.guide.GuidePersistence.isGuideShown(item.uniqueId);
    }

    public static GuideData getGameplayGuideLevel(ItemType type) {
        GuideData[] allGameplayItems = GuideData.values();
        GuideData res = null;
        // Scans in declaration order and the first match wins. A null type matches the first entry
        // without an item type, LAUNCHER_SHOOT; a type with no entry gives null.
        for (GuideData gameGuide : allGameplayItems) {
            if (gameGuide.getItemType() == type) {
                res = gameGuide;
                break;
            }
        }

        return res;
    }

    @Override
    public String toString() {
        // Example: GameplayGuideLevel.BIRD_BALL(level=21, uniqueId=30).
        return "GameplayGuideLevel." + name() + "(level=" + getLevel() + ", uniqueId=" + getUniqueId() + ")";
    }
}
