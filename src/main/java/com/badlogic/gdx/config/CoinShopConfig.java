package com.badlogic.gdx.config;

import app.leaderboard.CoinShopItem;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.b_2;

import java.util.HashMap;

/**
 * Filled once in the static block. Each entry bundles 3 of the item with the number passed to
 * CoinShopItem.
 */
public class CoinShopConfig {
    /**
     * A plain public HashMap; a type not listed returns null.
     */
    public static final HashMap<b_2, CoinShopItem> typeItemMap = new HashMap<>();

    static {
        typeItemMap.put(b_2.GP_1_THUNDER, new CoinShopItem(new RewardItem(b_2.GP_1_THUNDER, 3), 2100));
        typeItemMap.put(b_2.GP_2_BOMB, new CoinShopItem(new RewardItem(b_2.GP_2_BOMB, 3), 1800));
        typeItemMap.put(b_2.GP_3_METEORITE, new CoinShopItem(new RewardItem(b_2.GP_3_METEORITE, 3), 3000));
        typeItemMap.put(b_2.SP_1_LIGHTNING_BALL, new CoinShopItem(new RewardItem(b_2.SP_1_LIGHTNING_BALL, 3), 1500));
        typeItemMap.put(b_2.SP_2_FROZEN, new CoinShopItem(new RewardItem(b_2.SP_2_FROZEN, 3), 1500));
        typeItemMap.put(b_2.TNT, new CoinShopItem(new RewardItem(b_2.TNT, 3), 1500));
    }

    private CoinShopConfig() {

    }
}
