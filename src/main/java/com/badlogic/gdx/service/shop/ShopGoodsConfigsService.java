/*
 * Loads the shop goods table once, when the class is first used, from conf/shopGoods.txt and keeps
 * it in a static list that callers only ever see as copies. Each line is split on tabs into id,
 * name, SKU name, price and coin count. Optional further columns give one shared count for three
 * skill items, one for three time-limited items, one for three props, and an unlimited-life count.
 * A count of zero or less adds nothing, so those lists stay empty rather than null.
 */
package com.badlogic.gdx.service.shop;

import app.audio.ResourceManager;

import app.user.ShopGoods;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.service.pass.PassConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店商品配置服务
 */
public class ShopGoodsConfigsService {

    /**
     * Filled only by read() in the static initializer; nothing in this class changes it
     * afterwards.
     */
    private static final List<ShopGoods> shopGoodsList = new ArrayList<>();

    static {
        read();
    }

    private ShopGoodsConfigsService() {
    }

    public static List<ShopGoods> getShopGoodsList() {
        // Returns a fresh list, so callers cannot add or remove shared entries, though the
        // ShopGoods objects inside are the same instances.
        return new ArrayList<>(shopGoodsList);
    }

    private static void read() {
        Gdx.app.log(PassConfigService.class.toString(), "读取商店商品配置");
        // Records must be separated by CRLF; String.split drops trailing empty strings, so a final
        // CRLF adds no record.
        String[] lines = ResourceManager.readFile("conf/shopGoods.txt").readString().split("\r\n");
        for (String line : lines) {
            // Trimming before the tab split keeps stray leading or trailing whitespace from
            // shifting or corrupting the columns.
            String[] fields = line.trim().split("\t");
            int id = Integer.parseInt(fields[0]);
            String name = fields[1];
            String skuName = fields[2];
            int price = Integer.parseInt(fields[3]);
            RewardItem coins = new RewardItem(ItemType.COIN, Integer.parseInt(fields[4]));
            List<RewardItem> skills = new ArrayList<>();
            List<RewardItem> props = new ArrayList<>();

            List<RewardItem> timeLimitedProps = new ArrayList<>();
            // Starts at count 0 and keeps it for five-column rows; ShopService skips this item
            // when its count is not positive.
            RewardItem infinityLifeTime = new RewardItem(ItemType.TIME_LIFE_UNLIMITED, 0);

            // Once more than five columns exist, columns 5 to 8 are all read, so such a row needs
            // nine columns. Example: "7\tA\tsku\t99\t500\t2\t0\t1\t24" gives 500 coins, two of
            // each skill, no time-limited items, one of each prop and a life count of 24.
            if (fields.length > 5) {
                int skillCount = Integer.parseInt(fields[5]);
                if (skillCount > 0) {
                    skills.add(new RewardItem(ItemType.GP_1_THUNDER, skillCount));
                    skills.add(new RewardItem(ItemType.GP_2_BOMB, skillCount));
                    skills.add(new RewardItem(ItemType.GP_3_METEORITE, skillCount));
                }

                int timeLimitedCount = Integer.parseInt(fields[6]);
                if (timeLimitedCount > 0) {
                    timeLimitedProps.add(new RewardItem(ItemType.TIME_SP_1_LIGHTNING_BALL, timeLimitedCount));
                    timeLimitedProps.add(new RewardItem(ItemType.TIME_SP_2_FROZEN, timeLimitedCount));
                    timeLimitedProps.add(new RewardItem(ItemType.TIME_LIMITED_TNT, timeLimitedCount));
                }

                int propCount = Integer.parseInt(fields[7]);
                if (propCount > 0) {
                    props.add(new RewardItem(ItemType.SP_1_LIGHTNING_BALL, propCount));
                    props.add(new RewardItem(ItemType.SP_2_FROZEN, propCount));
                    props.add(new RewardItem(ItemType.TNT, propCount));
                }

                infinityLifeTime.setCount(Integer.parseInt(fields[8]));
            }
            shopGoodsList.add(new ShopGoods(id, name, skuName, price, coins, skills, timeLimitedProps, props, infinityLifeTime));
        }
    }
}
