/*
 * Keeps per-goods purchase flags in a preferences store and runs a purchase through AdPayManager.
 * tryBuyShopGoods collects a ShopGoods item's coins, skills, props, time-limited props and
 * unlimited life into one reward group. It claims that group through RewardService under the
 * "shop" source, records a "buyGift" tracking event with the goods id, and then calls the optional
 * listener.
 */
package com.badlogic.gdx.service.shop;

import com.badlogic.gdx.data.RewardGroup;

import app.user.ShopGoods;

import app.audio.AdPayManager;

import app.prefs.KeyedBooleanPref;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.service.RewardService;

import java.util.ArrayList;
import java.util.List;

import util.events.VoidListener;

import app.json.SceneUtils;

import app.platform2.PrefCache;

/**
 * 商店服务
 */
public class ShopService {

    /**
     * Both the keyed purchase flag below and the explicit flush in setShopGoodsPurchase use this
     * same store.
     */
    private static final Preferences PREFERENCES = PrefCache.getPrefs("ShopPackService", false);

    /**
     * 礼包是否已经购买标记
     */
    private static final KeyedBooleanPref IS_SHOP_SHOP_GOODS_PURCHASE = new KeyedBooleanPref("isShopGoodsPurchase", PREFERENCES);

    private ShopService() {
    }

    /**
     * 检查商品数据是否已经购买
     *
     * @param id 礼包id
     */
    public static boolean isShopGoodsPurchase(final int id) {
        // Flags are keyed by the decimal string of the id, so id 12 reads key "12" inside the
        // KeyedBooleanPref.
        return IS_SHOP_SHOP_GOODS_PURCHASE.getValue(String.valueOf(id));
    }

    public static void setShopGoodsPurchase(int id, boolean purchased) {
        IS_SHOP_SHOP_GOODS_PURCHASE.setValue(String.valueOf(id), purchased);
        // Flushing at once writes the flag to storage instead of leaving it pending in memory.
        PREFERENCES.flush();
    }

    public static void tryBuyShopGoods(ShopGoods shopGoods, VoidListener listener) {
        // Rewards are built only inside the callback passed to payWithAd, so nothing is granted
        // until AdPayManager invokes it.
        AdPayManager.payWithAd("shop", shopGoods.getSkuName(), "shopGoods", shopGoods.getPrice(), () -> {
            List<RewardItem> rewards = new ArrayList<>();
            RewardItem coins = shopGoods.getCoins();
            // Coins and unlimited life are skipped when their count is zero or less, while list
            // entries are added as given; lists built by ShopGoodsConfigsService hold only
            // positive counts.
            if (coins != null && coins.getCount() > 0) {
                rewards.add(coins);
            }
            List<RewardItem> skills = shopGoods.getSkills();
            if (skills != null) {
                rewards.addAll(skills);
            }
            List<RewardItem> props = shopGoods.getProps();
            if (props != null) {
                rewards.addAll(props);
            }
            List<RewardItem> timeLimitedProps = shopGoods.getTimeLimitedProps();
            if (timeLimitedProps != null) {
                rewards.addAll(timeLimitedProps);
            }
            RewardItem infinityLifeTime = shopGoods.getInfinityLifeTime();
            if (infinityLifeTime != null && infinityLifeTime.getCount() > 0) {
                rewards.add(infinityLifeTime);
            }
            RewardGroup group = RewardGroup.of(rewards.toArray(new RewardItem[0]));
            RewardService.claim("shop", group);
            SceneUtils.trackEventWithUploads("buyGift", group, "giftId", shopGoods.getId());
            // The listener may be null; when present it runs after the claim and the tracking
            // call.
            if (listener != null) {
                listener.invoke();
            }
        }, null, null);
    }
}
