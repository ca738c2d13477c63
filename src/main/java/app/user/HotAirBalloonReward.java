/*
 * Carries an id, a group id, a weight and one RewardItem, all set only by the constructor and read
 * through getters.
 */
package app.user;

import com.badlogic.gdx.data.RewardItem;

/**
 * 热气球奖励
 */
public class HotAirBalloonReward {
    /**
     * The fields are not final, but nothing in this class writes them after construction.
     */
    private int id;
    private int groupId;
    /**
     * No arithmetic is done on weight or groupId in this class; they are only stored and reported.
     */
    private int weight;
    private RewardItem itemDatum;

    public HotAirBalloonReward(int id, int groupId, int weight, RewardItem itemDatum) {
        this.id = id;
        this.groupId = groupId;
        this.weight = weight;
        this.itemDatum = itemDatum;
    }

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public RewardItem getItemDatum() {
        return itemDatum;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "HotAirBalloonReward(id=" + this.getId() + ", groupId=" + this.getGroupId() + ", weight=" + this.getWeight() + ", itemDatum=" + this.getItemDatum() + ")";
    }
}
