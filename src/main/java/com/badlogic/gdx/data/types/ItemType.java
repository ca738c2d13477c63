/*
 * Defines each item type as a constant carrying a numeric id, a second id, a category, an image
 * path and display texts, and stores each item's owned amount in LifeManager keyed by that id.
 * Reads and writes go through getCount and setCount, and increase and decrease build on them.
 * TimeBuff items instead extend a timed buff by minutes through LifeManager. Several constants
 * override these methods to clamp, redirect or refresh state. Class initialization first rejects
 * duplicate ids, then moves counts held by the two deprecated energy-bottle items over to their
 * TNT replacements.
 */
package com.badlogic.gdx.data.types;

import app.audio.GameManager;
import app.audio.LifeManager;
import app.audio.ResourceManager;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import passdata.TimeSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public enum ItemType {
    NONE(0, -1, ItemCategory.None, "", GameStrings.iName.none, GameStrings.iInfo.none),
    COIN(1, 1002, ItemCategory.Coin, "images/texture2d/common/coin.png", GameStrings.iName.coin, GameStrings.iInfo.coin) {
        @Override
        public void setCount(int count) {
            // Negative totals, as from decrease overshooting, are stored as 0; e.g. 3 coins minus
            // 10 stores 0 instead of -7.
            super.setCount(count < 0 ? 0 : count);
        }
    },
    LIFE(2, 1003, ItemCategory.Life, "images/texture2d/common/heart.png", GameStrings.iName.life, GameStrings.iInfo.life) {
        @Override
        public int getCount() {
            // Reading also clamps: a stored 7 with a max of 5 is rewritten as 5 and 5 is returned,
            // so callers never see more than the current max.
            if (super.getCount() > LifeManager.getMaxLife()) {
                this.setCount(LifeManager.getMaxLife());
            }
            return super.getCount();
        }
    },
    TIME_LIFE_UNLIMITED(3, 1004, ItemCategory.TimeBuff, "images/texture2d/common/infiniteHeart.png", GameStrings.iName.life,  GameStrings.iInfo.life) {
        @Override
        public void increase(int count) {
            // This is a TimeBuff, so super.increase extends the buff instead of adding a count;
            // both increase and setCount then refresh GameManager.levelLoaded from
            // LifeManager.isUnlimitedLife().
            super.increase(count);
            GameManager.levelLoaded = LifeManager.isUnlimitedLife();
        }

        @Override
        public void setCount(int count) {
            super.setCount(count);
            GameManager.levelLoaded = LifeManager.isUnlimitedLife();
        }
    },
    GP_1_THUNDER(4, 1005, ItemCategory.ItemGameProp, "images/texture2d/common/skill/lightning.png", GameStrings.iName.gameProp1, GameStrings.iInfo.gameProp1),
    GP_2_BOMB(5, 1006, ItemCategory.ItemGameProp, "images/texture2d/common/skill/bomb.png", GameStrings.iName.gameProp2, GameStrings.iInfo.gameProp2),
    GP_3_METEORITE(6, 1007, ItemCategory.ItemGameProp, "images/texture2d/common/skill/meteorite.png", GameStrings.iName.gameProp3, GameStrings.iInfo.gameProp3),
    REVIVE_TOKEN(7, 1008, ItemCategory.ItemGameProp, "images/texture2d/common/heart.png", GameStrings.iName.reviveToken, GameStrings.iInfo.reviveToken),

    SP_1_LIGHTNING_BALL(11, 1009, ItemCategory.GameStartProp, "images/texture2d/common/prop/1.png", GameStrings.iName.startProp1, GameStrings.iInfo.startProp1),
    SP_2_FROZEN(12, 1010, ItemCategory.GameStartProp, "images/texture2d/common/prop/2.png", GameStrings.iName.startProp2, GameStrings.iInfo.startProp2),
    /**
     * @deprecated use now {@link #TNT}
     */
    @Deprecated
    SP_3_ENERGY_BOTTLE(13, 1001, ItemCategory.GameStartProp, "images/texture2d/common/prop/3.png", GameStrings.iName.startProp3, GameStrings.iInfo.startProp3) {
        @Override
        public void increase(int count) {
            // Buying the deprecated item credits TNT instead, leaving this item's own stored count
            // unchanged.
            ItemType.TNT.increase(count);
        }
    },
    TNT(1001, 1011, ItemCategory.GameStartProp, "images/texture2d/common/prop/4.png", "TNT", "Start Game with a big bomb!"),

    TIME_SP_1_LIGHTNING_BALL(14, 1012, ItemCategory.TimeBuff, "images/texture2d/common/prop/1.png", GameStrings.iName.startProp1, GameStrings.iInfo.startProp1),
    TIME_SP_2_FROZEN(15, 1013, ItemCategory.TimeBuff, "images/texture2d/common/prop/2.png", GameStrings.iName.startProp2, GameStrings.iInfo.startProp2),
    /**
     * @deprecated use now {@link #TIME_LIMITED_TNT}
     */
    @Deprecated
    TIME_SP_3_ENERGY_BOTTLE(16, 1014, ItemCategory.TimeBuff, "images/texture2d/common/prop/3.png", GameStrings.iName.startProp3, GameStrings.iInfo.startProp3) {
         @Override
         public void increase(int count) {
             // Redirected to the timed TNT buff, so count is taken as minutes that extend
             // TIME_LIMITED_TNT.
             ItemType.TIME_LIMITED_TNT.increase(count);
         }
     },
    TIME_LIMITED_TNT(2001, 1015, ItemCategory.TimeBuff, "images/texture2d/common/prop/4.png", "TNT", "Start Game with a big bomb!"),

    WINDMILL(20, 1018, ItemCategory.Collect, "images/texture2d/activity/zenriLio/preparation/windmillBox3.png", "", ""),
    PASS_MAX_LIFE(22, 1020, ItemCategory.TimeBuff, "images/texture2d/common/life.png", GameStrings.iName.upper_life, GameStrings.iInfo.life) {
        @Override
        public void increase(int count) {
            // The count is ignored. The buff ends at TimeSource.getPassEndTime() and lives refill to
            // max.
            LifeManager.setTimeBuffEnd(this, TimeSource.getPassEndTime());
            // Writes LIFE directly, so lives end at exactly the max rather than having the max
            // added to the current lives.
            ItemType.LIFE.setCount(LifeManager.getMaxLife());
        }
    },
    ;

    /**
     * id is the storage key used by getCount and setCount, the lookup key for getItemTypeById and
     * part of the upload keys; it must be unique across constants.
     */
    public final int id, uniqueId;
    /**
     * Chooses the branch in increase and decrease: TimeBuff items are timed, all others are
     * counted.
     */
    public final ItemCategory propType;
    public final String imagePath;
    public final String name, info;

    ItemType(int id, int uid, ItemCategory propType, String imagePath, String name, String info) {
        this.id = id;
        this.uniqueId = uid;
        this.propType = propType;
        this.imagePath = imagePath;
        this.name = name;
        this.info = info;
    }

    static {
        // Every item type must have its own id.
        Map<Integer, ItemType> itemTypeMap = new HashMap<>();
        // Runs after all constants exist; the first repeated id throws, which fails initialization
        // of the whole enum, so every later use of ItemType errors too.
        for (ItemType itemType : ItemType.values()) {
            ItemType preItemType = itemTypeMap.get(itemType.id);
            if (preItemType != null) {
                throw new IllegalArgumentException("The item type does not allow for the same ID to be assigned.\nItem type=[" + itemType + "," + preItemType + "]");
            }
            itemTypeMap.put(itemType.id, itemType);
        }

        // Move counts of the deprecated energy bottles over to TNT.
        int count = SP_3_ENERGY_BOTTLE.getCount();
        if (count != 0) {
            // The target is credited before the source is cleared; a zero source skips the move
            // entirely.
            TNT.increase(count);
            SP_3_ENERGY_BOTTLE.setCount(0);
        }
        int timeCount = TIME_SP_3_ENERGY_BOTTLE.getCount();
        if (timeCount != 0) {
            // TIME_LIMITED_TNT is a TimeBuff, so the old count is read as minutes and extends that
            // buff; e.g. 3 becomes 180000 ms.
            TIME_LIMITED_TNT.increase(timeCount);
            TIME_SP_3_ENERGY_BOTTLE.setCount(0);
        }
    }

    /**
     * Linear scan over all constants; since ids are unique the first match is the only one, and
     * unknown ids return NONE rather than null, e.g. 1001 gives TNT and 999 gives NONE.
     */
    public static ItemType getItemTypeById(int id) {
        return Arrays.stream(ItemType.values())
                .filter(e -> e.id == id)
                .findFirst()
                .orElse(NONE);
    }

    public void decrease(int count) {
        // Timed buffs cannot be spent down, so decreasing one does nothing. Counted items go
        // through setCount, so per-constant clamps such as COIN's still apply.
        if (this.propType == ItemCategory.TimeBuff) {
            return;
        }
        this.setCount(this.getCount() - count);
    }

    public int getCount() {
        return LifeManager.getIntValue(this.id);
    }

    public Image getImage() {
        // The image comes from ResourceManager's cache keyed by imagePath and is scaled to fit its
        // bounds.
        Image img = ResourceManager.newCachedImage(this.imagePath);
        img.setScaling(Scaling.fit);
        return img;
    }

    public Image getImage(float width, float height) {
        Image img = this.getImage();

        img.setSize(width, height);
        img.setOrigin(1);
        return img;
    }

    public String getUploadKey() {
        // The two keys differ only in prefix; for TNT they are own_item_1001 and item_1001.
        return "own_item_" + this.id;
    }
    public String getUploadKeyValue() {
        return "item_" + this.id;
    }

    public void increase(int count) {
        if (this.propType == ItemCategory.TimeBuff) {
            // Here count is minutes, converted to milliseconds; e.g. 30 extends the buff by
            // 1800000 ms.
            LifeManager.extendTimeBuff(this, TimeUnit.MINUTES.toMillis(count));
            return;
        }
        this.setCount(this.getCount() + count);
    }

    public void setCount(int count) {
        // All count writes in this enum reach LifeManager through here, keyed by id, including
        // those from increase, decrease and the overriding constants.
        LifeManager.setIntValue(this.id, count);
    }
}
