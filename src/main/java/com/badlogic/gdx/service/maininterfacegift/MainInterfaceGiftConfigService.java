/*
 * Parses the main-interface gift table into the public MAIN_INTERFACE_GIFT list, one gift per
 * line, once when the class is first loaded. Each line is tab-separated: id, name, SKU, price,
 * then optional reward columns.
 */
package com.badlogic.gdx.service.maininterfacegift;

import app.user.MainInterfaceGift;

import app.audio.ResourceManager;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MainInterfaceGiftConfigService {
    private static final Logger logger = Logger.getLogger("MainInterfaceGiftConfigService");
    /**
     * Filled only by the static block, in file order; MainInterfaceGiftService sells the entry at
     * index 0.
     */
    public static final List<MainInterfaceGift> MAIN_INTERFACE_GIFT = new ArrayList<>();

    static {
        logger.info("读取主界面礼包配置");
        // Lines are split on CRLF only, so the file is expected to use Windows line endings.
        String[] lines = ResourceManager.readFile("conf/mainInterfaceGift.txt").readString().split("\r\n");
        for (String line : lines) {
            String[] values = line.split("\t");
            int id = Integer.parseInt(values[0]);
            String name = values[1];
            String sku = values[2];
            int price = Integer.parseInt(values[3]);
            List<RewardItem> itemData = new ArrayList<>();
            if (values.length > 4) {
                // remaining columns are (itemTypeId, quantity) pairs
                for (int i = 4; i < values.length; i+=2) {
                    ItemType itemType = ItemType.getItemTypeById(Integer.parseInt(values[i]));
                    // A line with 4 + 2k columns yields k rewards; for example, trailing columns
                    // 3, 50, 7, 1 give item type 3 with quantity 50 and item type 7 with quantity
                    // 1.
                    int quantity = Integer.parseInt(values[i+1]);
                    RewardItem reward = new RewardItem(itemType, quantity);
                    itemData.add(reward);
                }
            }
            MAIN_INTERFACE_GIFT.add(new MainInterfaceGift(id, name, sku, price, itemData));
        }
    }

    private MainInterfaceGiftConfigService() {
    }
}
