/*
 * Holds one reward entry: an item type and an amount. parse turns a kind-plus-parameter code and
 * an amount text into an entry through ItemKind, and the kind constructor maps that kind to an
 * ItemType. formatValue renders the amount as a duration, a bare number or an x-prefixed count,
 * depending on the type.
 */
package com.badlogic.gdx.data;

import app.audio.LifeManager;
import app.util2.StringUtil;

import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.data.types.ItemCategory;

//领取"物品/货币/点数/时间等(可累计数值或时间)"时的数据
public class RewardItem {

    private ItemType type;
    private int count;

    public RewardItem() {
    }

    public RewardItem(RewardItem item) {
        this.type = item.type;
        this.count = item.count;
    }

    public RewardItem(ItemType type, int count) {
        this.type = type;
        this.count = count;
    }

    /**
     * Only Coin and Item map to a real type. Life and NONE yield ItemType.NONE, with the count
     * kept.
     */
    public RewardItem(ItemKind kind, int count, int lastParam) {
        ItemType type = ItemType.NONE;
        if (kind == ItemKind.Coin) {
            type = ItemType.COIN;
        } else if (kind == ItemKind.Item) {
            type = ItemType.getItemTypeById(lastParam);
        }
        this.type = type;
        this.count = count;
    }

    public String display() {
        return formatValue(type, count);
    }

    // texts[0] is a kind character followed by its parameter, texts[1] is the amount
    public static RewardItem parse(String[] texts) {
        if (texts.length < 2 || texts[0].length() < 1) {
            return null; // needs at least kind and amount
        }

        //类型
        char c = texts[0].charAt(0);
        ItemKind kind = ItemKind.getByTypeChar(c);
        // getByTypeChar returns NONE rather than null, so this test always passes, and NONE is
        // turned away by isParamValid instead. For example, G0 with amount 50 gives Coin with
        // param 0, and so a COIN entry of 50.
        if (kind != null) {
            //参数
            int param = StringUtil.parseInt(texts[0].substring(1), -1);
            if (kind.isParamValid(param)) {
                //数量
                int amount = StringUtil.parseInt(texts[1], 0);
                return new RewardItem(kind, amount, param);
            }
        }

        return null;
    }

    public int getCount() {
        return count;
    }

    public static String formatValue(ItemType type, int count) {
        // Time buffs go through LifeManager.formatDuration. Coins print as a plain number like
        // 120, and anything else prints as x3 for count 3.
        if (type.propType == ItemCategory.TimeBuff) {
            return LifeManager.formatDuration(count);
        }

        if (type == ItemType.COIN) {
            return (count + "");
        }

        return ('x' + "" + count);
    }

    public ItemType getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return this.type.id + "_" + this.count;
    }

}
