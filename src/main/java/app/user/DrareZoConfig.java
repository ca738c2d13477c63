/*
 * Holds one immutable config entry made of an id, a SKU, a purchase type, a chest id and reward
 * items. The nested PurchaseType enum turns stored numeric ids back into constants through a
 * static lookup map that is filled when the enum loads.
 */
package app.user;

import com.badlogic.gdx.data.RewardItem;

import java.util.HashMap;
import java.util.List;

public class DrareZoConfig {
    private final int id;
    private final String sku;
    /**
     * 购买方式
     */
    private final PurchaseType purchaseType;
    private final int chestId;
    /**
     * The list reference is stored exactly as passed and returned as is, so any later change the
     * caller makes to it shows through getItemData.
     */
    private final List<RewardItem> itemData;

    public DrareZoConfig(int id, String sku, PurchaseType purchaseType,  int chestId, List<RewardItem> itemData) {
        this.id = id;
        this.sku = sku;
        this.purchaseType = purchaseType;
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

    public PurchaseType getPurchaseType2() {
        return purchaseType;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "DrareZoConfigs(id=" + this.getId() + ", sku=" + this.getSku() + ", purchaseType=" + this.getPurchaseType2() + ", chestId=" + this.getChestId() + ", itemData=" + this.getItemData() + ")";
    }

    public enum PurchaseType {
        NONE(0),
        AD(1),
        CURRENCY(2),
        ;

        /**
         * Filled once by the static block below; the enum constants already exist by then, so
         * values() sees all three.
         */
        private static final HashMap<Integer, PurchaseType> idPurchaseTypeMap = new HashMap<>();

        static {
            for(PurchaseType purchaseType : values()) {
                idPurchaseTypeMap.put(purchaseType.id, purchaseType);
            }
        }

        /**
         * Returns null for an id that has no constant, for example 3 or -1.
         */
        public static PurchaseType getPurchaseType(int id) {
            return idPurchaseTypeMap.get(id);
        }

        PurchaseType(int id) {
            this.id = id;
        }

        public final int id;

        @Override
        public String toString() {
            return "DrareZoConfigs.PurchaseType." + name() + "(id=" + this.id + ")";
        }
    }
}
