/*
 * Holds a fixed config entry with an id, a name, a rotation count and a RewardGroup of items, all
 * final and set once in the constructor.
 */
package app.user;

import com.badlogic.gdx.data.RewardGroup;

public class LuckyTurntableGiftConfig {
    private final int id;
    private final String name;
    private final int rotationCount;
    /**
     * Unlike the list-based configs, the rewards here are a single RewardGroup object rather than
     * a List of RewardItem.
     */
    private final RewardGroup itemData;

    public LuckyTurntableGiftConfig(int id, String name, int rotationCount, RewardGroup itemData) {
        this.id = id;
        this.name = name;
        this.rotationCount = rotationCount;
        this.itemData = itemData;
    }

    public int getId() {
        return id;
    }

    public RewardGroup getItemData() {
        return itemData;
    }

    public String getName() {
        return name;
    }

    public int getRotationCount() {
        return rotationCount;
    }

    @Override
    public String toString() {
        return "LuckyTurntableGiftConfigs(id=" + this.getId() + ", name=" + this.getName() + ", rotationCount=" + this.getRotationCount() + ", itemData=" + this.getItemData() + ")";
    }
}
