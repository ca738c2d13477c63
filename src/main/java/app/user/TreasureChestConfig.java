/*
 * Holds a fixed chest config entry with an id, a required level, a chest id and reward items, all
 * final and set once in the constructor.
 */
package app.user;

import com.badlogic.gdx.data.RewardItem;

import java.util.List;

public class TreasureChestConfig {
    private final int id;
    /**
     * Stored as given; this class makes no check against any player's level.
     */
    private final int levelRequire;
    private final int chestId;
    /**
     * The list reference is kept exactly as passed.
     */
    private final List<RewardItem> itemData;

    public TreasureChestConfig(int id, int levelRequire, int chestId, List<RewardItem> itemData) {
        this.id = id;
        this.levelRequire = levelRequire;
        this.chestId = chestId;
        this.itemData = itemData;
    }

    public int getChestId() {
        return chestId;
    }

    public int getId() {
        return id;
    }

    public List<RewardItem> getItemData() {
        return itemData;
    }

    public int getLevelRequire() {
        return levelRequire;
    }

    @Override
    public String toString() {
        return "TreasureChestConfigs(id=" + getId() + ", levelRequire=" + getLevelRequire() + ", chestId=" + getChestId() + ", itemData=" + getItemData() + ")";
    }
}
