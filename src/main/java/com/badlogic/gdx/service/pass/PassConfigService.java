/*
 * Loads the pass reward table and the per-level key requirements from two tab-separated files when
 * the class is first loaded, then answers lookups on them. Rewards are also grouped by level into
 * a map, so a level's paid and free rewards can be found without scanning every reward. After
 * loading, nothing here changes the data; each lookup is a map read or a linear scan.
 */
package com.badlogic.gdx.service.pass;

import app.user.PassLevelKey;
import app.user.PassReward;

import app.audio.ResourceManager;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassConfigService {

    private static final List<PassReward> passRewards = new ArrayList<>();
    private static final List<PassLevelKey> passLevelKeys = new ArrayList<>();
    /**
     * Maps each level to that level's rewards in file order; built at the end of readPassRewards.
     */
    private static final Map<Integer, List<PassReward>> levelPassRewardsMap = new HashMap<>();

    static {
        readPassRewards();
        readPassLevelKey();
    }

    private PassConfigService() {
    }

    /**
     * Returns the first PAID reward listed for the level, or null if there is none. The level must
     * have at least one reward, because getPassRewards returns null for a level with no rewards.
     */
    public static PassReward getPaid(int level) {
        PassReward result = null;
        List<PassReward> passRewards = getPassRewards(level);
        for (PassReward passReward: passRewards) {
            if (passReward.getRewardType() == PassReward.RewardType.PAID) {
                result = passReward;
                break;
            }
        }
        return result;
    }

    public static List<PassLevelKey> getPassLevelKeys() {
        return PassConfigService.passLevelKeys;
    }

    public static List<PassReward> getPassRewards(int level) {
        return levelPassRewardsMap.get(level);
    }

    /**
     * Counterpart of getPaid: the first reward whose type is anything other than PAID is taken as
     * the free one.
     */
    public static PassReward getUnpaid(int level) {
        PassReward result = null;
        List<PassReward> passRewards = getPassRewards(level);
        for (PassReward passReward: passRewards) {
            if (passReward.getRewardType() != PassReward.RewardType.PAID) {
                result = passReward;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the keys needed to reach the given level, read from the first matching row, or -1
     * when the level is not in the key table.
     */
    public static int keyRequireCount(int level) {
        int result = -1;
        for (PassLevelKey passLevelKey: passLevelKeys) {
            if (passLevelKey.getLevel() == level) {
                result = passLevelKey.getRequireKeyCount();
                break;
            }
        }
        return result;
    }

    /**
     * Returns the highest level in the key table, or -1 if the table is empty; the rows do not
     * need to be sorted for this.
     */
    public static int lastLevel() {
        int result = -1;
        for (PassLevelKey passLevelKey: passLevelKeys) {
            int level = passLevelKey.getLevel();
            if (level > result) {
                result = level;
            }
        }
        return result;
    }

    private static void readPassLevelKey() {
        // Each row holds id, level and required key count.
        String[] lines = ResourceManager.readFile("conf/passLevelKeyData.txt").readString().split("\r\n");
        for (String line : lines) {
            String[] values = line.split("\t");
            int id = Integer.parseInt(values[0]);
            int level = Integer.parseInt(values[1]);
            int requireKeyCount = Integer.parseInt(values[2]);
            passLevelKeys.add(new PassLevelKey(id, level, requireKeyCount));
        }
    }

    private static void readPassRewards() {
        String[] lines = ResourceManager.readFile("conf/passRewardsData.txt").readString().split("\r\n");
        for (String line : lines) {
            String[] values = line.split("\t");
            int id = Integer.parseInt(values[0]);
            int level = Integer.parseInt(values[1]);
            PassReward.RewardType rewardType = PassReward.RewardType.getById(Integer.parseInt(values[2]));
            PassReward.ChestType chestType = PassReward.ChestType.getById(Integer.parseInt(values[3]));
            List<RewardItem> itemData = new ArrayList<>();
            // Columns from index 4 on are (item type id, quantity) pairs; a row with only four
            // columns gets an empty item list.
            for (int i = 4; i < values.length; i+=2) {
                int itemTypeId = Integer.parseInt(values[i]);
                ItemType itemType = ItemType.getItemTypeById(itemTypeId);
                int quantity = Integer.parseInt(values[i+1]);
                RewardItem rewardItem = new RewardItem(itemType, quantity);
                itemData.add(rewardItem);
            }
            PassReward passReward = new PassReward(id, level, rewardType, chestType, itemData);
            passRewards.add(passReward);
        }

        // Grouping runs after all rows are parsed, so each level's rewards keep their file order
        // even when rows for other levels lie between them.
        for (PassReward passReward: passRewards) {
            int level = passReward.getLevel();
            if (levelPassRewardsMap.containsKey(level)) {
                levelPassRewardsMap.get(level).add(passReward);
            } else {
                List<PassReward> list = new ArrayList<>();
                list.add(passReward);
                levelPassRewardsMap.put(level, list);
            }
        }
    }
}
