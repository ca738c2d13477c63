/*
 * Holds the fixed values of one accumulated clock-in reward: an id, a clock-in day count, a chest
 * id and the reward items. The item list reference is stored and returned as passed, not copied,
 * so changes to the caller's list show through getItemData.
 */
package reward;

import com.badlogic.gdx.data.RewardItem;

import java.util.List;

/**
 * 累计签到的奖励
 */
public class AccumulatedClockInRewards {
    private final int id;
    private final int clockInDays;
    private final int chestId;
    private final List<RewardItem> itemData;

    public AccumulatedClockInRewards(int id, int clockInDays,
                                     int chestId, List<RewardItem> itemData) {
        this.id = id;
        this.clockInDays = clockInDays;
        this.chestId = chestId;
        this.itemData = itemData;
    }

    public int getChestId() {
        return chestId;
    }

    public int getClockInDays() {
        return clockInDays;
    }

    public int getId() {
        return id;
    }

    public List<RewardItem> getItemData() {
        return itemData;
    }

    @Override
    public String toString() {
        return "AccumulatedClockInRewards(" +
                "id=" + getId() +
                ", clockInDays=" + getClockInDays() +
                ", chestId=" + getChestId() +
                ", itemData=" + getItemData() +
                ')';
    }
}
