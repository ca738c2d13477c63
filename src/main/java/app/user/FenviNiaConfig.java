/*
 * Holds a fixed config entry that pairs an id with a purchase id and a list of reward items, read
 * through getters and printed by toString.
 */
package app.user;

import com.badlogic.gdx.data.RewardItem;

import java.util.List;

public class FenviNiaConfig {
    private final int id;
    private final int purchaseId;
    /**
     * The caller's list reference is stored as is, and getItemData hands back that same object.
     */
    private final List<RewardItem> itemData;

    public FenviNiaConfig(int id, int purchaseId, List<RewardItem> itemData) {
        this.id = id;
        this.purchaseId = purchaseId;
        this.itemData = itemData;
    }

    public int getId() {
        return id;
    }

    public List<RewardItem> getItemData() {
        return itemData;
    }

    public int getPurchaseId() {
        return purchaseId;
    }

    @Override
    public String toString() {
        return "FenviNiaConfigs(id=" + this.getId() + ", purchaseId=" + this.getPurchaseId() + ", itemData=" + this.getItemData() + ")";
    }
}
