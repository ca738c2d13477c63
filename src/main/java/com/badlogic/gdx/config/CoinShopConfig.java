/*
 * Maps six item types to CoinShopItem entries, each built from a RewardItem of that type with 3
 * and a second number. The map is filled once, when the class loads.
 */
package com.badlogic.gdx.config;

import app.leaderboard.CoinShopItem;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;

import java.util.HashMap;

public class CoinShopConfig {
    /**
     * The map is public and mutable, so any caller can add or replace entries after the static
     * block has run.
     */
    public static final HashMap<ItemType, CoinShopItem> typeItemMap = new HashMap<>();

    static {
        typeItemMap.put(ItemType.GP_1_THUNDER, new CoinShopItem(new RewardItem(ItemType.GP_1_THUNDER, 3), 2100));
        typeItemMap.put(ItemType.GP_2_BOMB, new CoinShopItem(new RewardItem(ItemType.GP_2_BOMB, 3), 1800));
        typeItemMap.put(ItemType.GP_3_METEORITE, new CoinShopItem(new RewardItem(ItemType.GP_3_METEORITE, 3), 3000));
        typeItemMap.put(ItemType.SP_1_LIGHTNING_BALL, new CoinShopItem(new RewardItem(ItemType.SP_1_LIGHTNING_BALL, 3), 1500));
        typeItemMap.put(ItemType.SP_2_FROZEN, new CoinShopItem(new RewardItem(ItemType.SP_2_FROZEN, 3), 1500));
        typeItemMap.put(ItemType.TNT, new CoinShopItem(new RewardItem(ItemType.TNT, 3), 1500));
    }

    private CoinShopConfig() {

    }
}
