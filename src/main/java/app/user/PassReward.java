/*
 * Holds a fixed pass reward entry: a level, a reward type, a chest type and reward items. Its two
 * nested enums map numeric ids to constants by scanning values(), and each returns a default
 * constant instead of null when no id matches.
 */
package app.user;

import com.badlogic.gdx.data.RewardItem;

import java.util.List;

public class PassReward {
    private final int id;
    private final int level;
    /**
     * Both enum fields are stored as given, so a null passed in stays null; the getById fallbacks
     * apply only when an id is being parsed.
     */
    private final RewardType rewardType;
    private final ChestType chestType;
    private final List<RewardItem> itemData;

    public PassReward(int id, int level, RewardType rewardType, ChestType chestType, List<RewardItem> itemData) {
        this.id = id;
        this.level = level;
        this.rewardType = rewardType;
        this.chestType = chestType;
        this.itemData = itemData;
    }

    public ChestType getChestType() {
        return chestType;
    }

    /**
     * toString reads the id through this getId2 getter.
     */
    public int getId2() {
        return id;
    }

    public List<RewardItem> getItemData() {
        return itemData;
    }

    public int getLevel() {
        return level;
    }

    public RewardType getRewardType() {
        return rewardType;
    }

    @Override
    public String toString() {
        return "PassReward(id=" + this.getId2() + ", level=" + this.getLevel() + ", rewardType=" + this.getRewardType() + ", chestType=" + this.getChestType() + ", itemData=" + this.getItemData() + ")";
    }

    public enum ChestType {
        None(0),
        Tier1(1),
        Tier2(2),
        Tier3(3),
        Tier4(4),
        ;

        /**
         * Stored per constant and compared in getById; it is a separate value from the ordinal,
         * even though the numbers coincide here.
         */
        private final int id;

        ChestType(int id) {
            this.id = id;
        }

        /**
         * A linear scan over the five constants; an unknown id such as 7 returns None.
         */
        public static ChestType getById(int id) {
            for(ChestType chestType : values()) {
                if(chestType.id == id) {
                    return chestType;
                }
            }
            return None;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return "PassReward.ChestType." + name() + "(id=" + this.getId() + ")";
        }
    }


    public enum RewardType {
        FREE(0),
        PAID(1),
        AD(2);

        private final int id;

        RewardType(int id) {
            this.id = id;
        }

        /**
         * An unmatched id, for example 5, yields FREE, so unknown input is treated as a free
         * reward.
         */
        public static RewardType getById(int id) {
            for(RewardType rewardType : values()) {
                if(rewardType.id == id) {
                    return rewardType;
                }
            }
            return FREE;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return "PassReward.RewardType." + name() + "(id=" + this.getId() + ")";
        }
    }

}
