/*
 * Sells items for coins, using the per-type entries in CoinShopConfig.typeItemMap.
 */
package com.badlogic.gdx.service;

import analytics2.GameEvents;

import com.badlogic.gdx.config.CoinShopConfig;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;

import app.audio.LifeManager;

import app.leaderboard.CoinShopItem;

import app.json.SceneUtils;

public class CoinShopService {
    private CoinShopService() {

    }


    public static CoinShopItem getCoinShopItem(ItemType itemType) {
        return CoinShopConfig.typeItemMap.get(itemType);
    }

    public static boolean tryBuy(ItemType itemType) {
        final CoinShopItem coinShopItem = getCoinShopItem(itemType);
        final RewardItem rewardItem = coinShopItem.getItemDatum();
        int coinCost = coinShopItem.getCoinCost();
        // An equal balance is enough: a cost of 200 with 200 coins succeeds and leaves 0, while
        // 199 coins returns false and changes nothing.
        if (LifeManager.getCoinCount() >= coinCost) {
            // Coins are deducted and logged before the reward is claimed and the purchase event is
            // tracked.
            LifeManager.getCoinProp().decrease(coinCost);
            GameEvents.logCoinAnalyze("coinShop", false, coinCost);
            RewardService.claim("coinShop", RewardGroup.of(rewardItem));
            SceneUtils.trackEvent("buyProp", "pos", "gameplayCoinShop", "prop", rewardItem.getType().getUploadKey(), "count", rewardItem.getCount(), "coin", coinCost);
            return true;
        }
        return false;
    }
}
