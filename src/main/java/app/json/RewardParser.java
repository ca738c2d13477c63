package app.json;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the reward cells of a table row: from startIndex on, (itemTypeId, quantity) pairs.
 */
public class RewardParser {

    /** An unreadable number or an odd cell count throws, as the other table readers do. */
    public static List<RewardItem> parseRewards(String[] cells, int startIndex) {
        List<RewardItem> items = new ArrayList<>();
        for (int i = startIndex; i < cells.length; i += 2) {
            ItemType itemType = ItemType.getItemTypeById(Integer.parseInt(cells[i].trim()));
            int quantity = Integer.parseInt(cells[i + 1].trim());
            items.add(new RewardItem(itemType, quantity));
        }
        return items;
    }
}
