/*
 * Loads the balloon reward table once, in the static initializer, and holds the level, daily cap
 * and cooldown constants that HotAirBalloonService reads. Each row of the file becomes a
 * HotAirBalloonReward, and rewards are grouped by getId() into a map. Callers get a copy of that
 * map, so they cannot change its keys.
 */
package com.badlogic.gdx.service.hotairballoon;

import app.audio.ResourceManager;

import app.user.HotAirBalloonReward;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class HotAirBalloonConfigsService {
    private static final Logger logger = Logger.getLogger("HotAirBalloonRewardsService");

    /**
     * 热气球开启的关卡
     */
    public static final int AVAILABLE_LEVEL = 16;

    /**
     * Filled only during class loading. Each list keeps rows in file order.
     */
    private static final Map<Integer, List<HotAirBalloonReward>> HOT_AIR_BALLOON_REWARD_MAP = new HashMap<>();

    /**
     * 热气球当天最大领取数量
     */
    static final int MAX_CLAIM_COUNT = 3;

    /**
     * 小气球消失CD时间
     */
    static final long DISAPPEAR_COLD_DOWN_TIME = TimeUnit.MINUTES.toMillis(5L);

    /**
     * 小气球领取CD时间
     */
    static final long CLAIM_COLD_DOWN_TIME = TimeUnit.HOURS.toMillis(2L);

    static {
        //读取热气球配置用于领取奖励
        readHotAirBalloonRewards();
    }

    private HotAirBalloonConfigsService() {
    }

    /**
     * This is a shallow copy: the reward lists inside are the same objects as in the stored map.
     */
    public static Map<Integer, List<HotAirBalloonReward>> getHotAirBalloonRewardMap() {
        return new HashMap<>(HOT_AIR_BALLOON_REWARD_MAP);
    }

    private static void readHotAirBalloonRewards() {
        logger.info("读取热气球奖励");
        String content = ResourceManager.readFile("conf/hotAirBalloonRewards.txt").readString();
        // Rows must be separated by CRLF. String.split drops trailing empty strings, so a final
        // line break is harmless, but a blank line in the middle makes parseInt throw during class
        // loading.
        String[] lines = content.split("\r\n");
        final List<HotAirBalloonReward> hotAirBalloonRewards = new ArrayList<>();
        for (String line : lines) {
            String[] parts = line.split("\t");
            // Every row needs at least five tab-separated integer columns: group id, id, weight,
            // reward item type id, and count.
            int groupId = Integer.parseInt(parts[0]);
            int id = Integer.parseInt(parts[1]);
            int weight = Integer.parseInt(parts[2]);
            int rewardId = Integer.parseInt(parts[3]);
            int count = Integer.parseInt(parts[4]);
            HotAirBalloonReward reward = new HotAirBalloonReward(
                    groupId,
                    id,
                    weight,
                    new RewardItem(ItemType.getItemTypeById(rewardId), count)
            );
            hotAirBalloonRewards.add(reward);
        }

        for (HotAirBalloonReward hotAirBalloonReward : hotAirBalloonRewards) {
            int id = hotAirBalloonReward.getId();
            // putIfAbsent creates the list on the first row for a key, so the get on the next line
            // is never null.
            HOT_AIR_BALLOON_REWARD_MAP.putIfAbsent(id, new ArrayList<>());
            HOT_AIR_BALLOON_REWARD_MAP.get(id).add(hotAirBalloonReward);
        }
    }
}
