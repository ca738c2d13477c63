/*
 * Parses conf/treasureChestRewards.txt once at class load into a static list of chest reward
 * configs, handed out only as copies. Each CRLF-separated, tab-split line holds an id, a level
 * offset and a chest id, followed by reward columns from index 3 onward that RewardParser turns
 * into items.
 */
package com.badlogic.gdx.service.treasurechest;

import app.user.TreasureChestConfig;

import app.audio.ResourceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.service.pass.PassConfigService;

import java.util.ArrayList;
import java.util.List;

import app.json.RewardParser;

/**
 * 宝箱奖励配置文件加载和获取功能
 */
public class TreasureChestRewardConfigsService {
    private static final List<TreasureChestConfig> treasureChestConfigsList = new ArrayList<>();

    static {
        readTreasureChestRewardConfigs();
    }

    private TreasureChestRewardConfigsService() {

    }

    public static List<TreasureChestConfig> getTreasureChestConfigsList() {
        return new ArrayList<>(treasureChestConfigsList);
    }

    private static void readTreasureChestRewardConfigs() {
        Gdx.app.log(PassConfigService.class.toString(), "读取宝箱奖励配置");
        String[] lines = ResourceManager.readFile("conf/treasureChestRewards.txt").readString().split("\r\n");
        for (String line : lines) {
            // Lines are not trimmed here, so whitespace around a numeric column makes parseInt
            // throw and fails the class's static initialization.
            String[] fields = line.split("\t");
            int id = Integer.parseInt(fields[0]);
            // An offset, not an absolute level: TreasureChestService adds it to the stored start
            // level to get the level that awards this chest.
            int levelRequire = Integer.parseInt(fields[1]);
            int chestId = Integer.parseInt(fields[2]);
            List<RewardItem> itemData = RewardParser.parseRewards(fields, 3);
            treasureChestConfigsList.add(new TreasureChestConfig(id, levelRequire, chestId, itemData));
        }
    }
}
