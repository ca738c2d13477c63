/*
 * Loads the lucky turntable's reward table and progress gift table from tab-separated config files
 * when the class is first loaded. Rewards are read first, then gifts. Each row starts with fixed
 * integer columns followed by reward cells that RewardParser decodes. The getters hand out copies,
 * so the loaded tables stay as they were read.
 */
package com.badlogic.gdx.service.luckyturntable;

import app.audio.ResourceManager;
import app.json.RewardParser;
import app.user.LuckyTurntableGiftConfig;
import app.user.LuckyTurntableItemConfig;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class LuckyTurntableConfigsService {
    private static final Logger logger = Logger.getLogger("LuckyTurntableConfigsService");

    private static final List<LuckyTurntableGiftConfig> GIFT_CONFIGS = new ArrayList<>();
    private static final List<LuckyTurntableItemConfig> ITEMS_CONFIGS = new ArrayList<>();

    private LuckyTurntableConfigsService() {
    }

    static {
        readRewards();
        readGifts();
    }

    public static List<LuckyTurntableGiftConfig> getGiftConfigs() {
        // Returns a copy, so callers cannot add or remove gifts in the shared table.
        return new ArrayList<>(GIFT_CONFIGS);
    }

    public static LuckyTurntableGiftConfig getGiftConfigsById(int id) {
        // First gift whose id matches, or null if there is none.
        return GIFT_CONFIGS.stream().filter(t -> t.getId() == id).findFirst().orElse(null);
    }

    public static List<LuckyTurntableItemConfig> getItemsConfigs() {
        return new ArrayList<>(ITEMS_CONFIGS);
    }

    private static void readGifts() {
        logger.info("读取幸运转盘礼包奖励");
        // Rows are split on CRLF only, and each row is trimmed before splitting it into cells on
        // tabs.
        for (String line : ResourceManager.readFile("conf/luckyTurntableGift.txt").readString().split("\r\n")) {
            String[] cells = line.trim().split("\t");
            int i = 0;
            int id = Integer.parseInt(cells[i++]);
            String name = cells[i++];
            int spinCount = Integer.parseInt(cells[i++]);
            // Reward cells begin at index 3, after id, name and spin count.
            List<RewardItem> items = RewardParser.parseRewards(cells, i);
            GIFT_CONFIGS.add(new LuckyTurntableGiftConfig(id, name, spinCount, RewardGroup.fromCollection(items)));
        }
    }

    private static void readRewards() {
        logger.info("读取幸运转盘奖励");
        for (String line : ResourceManager.readFile("conf/luckyTurntableRewards.txt").readString().split("\r\n")) {
            String[] cells = line.trim().split("\t");
            int i = 0;
            // Strips a byte order mark, which would otherwise make parseInt throw on the file's
            // first id.
            int id = Integer.parseInt(cells[i++].replaceAll("\\uFEFF", ""));
            int giftId = Integer.parseInt(cells[i++]);
            int weight = Integer.parseInt(cells[i++]);
            // Reward cells begin at index 3, after id, gift id and weight.
            List<RewardItem> items = RewardParser.parseRewards(cells, i);
            ITEMS_CONFIGS.add(new LuckyTurntableItemConfig(id, giftId, weight, items));
        }
    }

    /**
     * Level that must be passed before the turntable is available outside debug mode.
     */
    public static final int AVAILABLE_LEVEL = 16;

    public static final int MAX_AVAILABLE_CLAIM_COUNT = 30;

    /**
     * Value that the daily reset writes as the day's spin count.
     */
    public static final int MAX_AVAILABLE_CLAIM_COUNT_PER_DAY = 2;
}
