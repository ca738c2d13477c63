/*
 * Holds the fixed values of one ordinary clock-in reward: an id, its clock-in day and its reward
 * items, and toString lists all three. The item list reference is kept as passed, not copied.
 */
package reward;

import com.badlogic.gdx.data.RewardItem;

import java.util.List;

/**
 * 一般签到奖励
 */
public class ClockInRewards {
    private final int id;
    private final int clockInDay;
    private final List<RewardItem> itemData;

    public ClockInRewards(int id, int clockInDay, List<RewardItem> itemData) {
        this.id = id;
        this.clockInDay = clockInDay;
        this.itemData = itemData;
    }

    public int getClockInDay() {
        return clockInDay;
    }

    public int getId() {
        return id;
    }

    public List<RewardItem> getItemData() {
        return itemData;
    }

    @Override
    public String toString() {
        return "ClockInRewards(" +
                "id=" + getId() +
                ", clockInDay=" + getClockInDay() +
                ", itemData=" + getItemData() +
                ')';
    }
}
