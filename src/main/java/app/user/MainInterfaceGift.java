/*
 * Holds a fixed gift entry: an id, a display name, a SKU string, an integer price and a reward
 * item list, all final and assigned once in the constructor.
 */
package app.user;

import com.badlogic.gdx.data.RewardItem;

import java.util.List;

public class MainInterfaceGift {
    private final int id;
    private final String name;
    private final String sku;
    /**
     * Kept as a plain int; no currency or unit is applied to it here.
     */
    private final int price;
    /**
     * The caller's list reference is stored and returned directly by getItemData.
     */
    private final List<RewardItem> itemData;

    public MainInterfaceGift(int id, String name,String sku, int price, List<RewardItem>itemData){
        this.id = id;
        this.name = name;
        this.sku = sku;
        this.price = price;
        this.itemData = itemData;
    }

    public int getId() {
        return this.id;
    }
    public List<RewardItem> getItemData() {
        return itemData;
    }

    public String getName() {
        return this.name;
    }

    public int getPrice() {
        return this.price;
    }

    public String getSku() {
        return this.sku;
    }

    @Override
    public String toString() {
        return "MainInterfaceGift(id=" + this.getId() + ", name=" + this.getName() + ", sku=" + this.getSku() + ", price=" + this.getPrice() + ", itemData=" + this.getItemData() + ")";
    }
}
