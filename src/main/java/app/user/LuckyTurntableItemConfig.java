/*
 * Holds a config entry with an id, a chest id, a weight and a list of reward items, read through
 * getters and printed by toString.
 */
package app.user;

import com.badlogic.gdx.data.RewardItem;

import java.util.List;

public class LuckyTurntableItemConfig {
    private final int id;
    private final int chestId;
    private final int weight;
    /**
     * This field is not final like the others, but the class has no setter, so it keeps the
     * constructor's list reference.
     */
    private List<RewardItem> itemData;


    public LuckyTurntableItemConfig(int id, int chestId, int weight, List<RewardItem> itemData) {
        this.id = id;
        this.chestId = chestId;
        this.weight = weight;
        this.itemData = itemData;
    }

    public int getId() {
        return this.id;
    }

    public int getChestId() {
        return this.chestId;
    }

    public List<RewardItem> getItemData() {
        return this.itemData;
    }

    public int getWeight() {
        return this.weight;
    }

    @Override
    public String toString() {
        return "LuckyTurntableItemConfigs(id=" + this.getId() + ", chestId=" + this.getChestId() + ", weight=" + this.getWeight() + ", itemData=" + this.getItemData() + ")";
    }
}
