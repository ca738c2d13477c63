/*
 * Immutable pairing of a reward item with its coin price, set once by the constructor and read
 * through getters; toString prints both.
 */
package app.leaderboard;

import com.badlogic.gdx.data.RewardItem;

public class CoinShopItem {
    private final RewardItem itemDatum;

    private final int coinCost;

    public CoinShopItem(RewardItem itemDatum, int coinCost) {
        this.itemDatum = itemDatum;
        this.coinCost = coinCost;
    }

    public int getCoinCost() {
        return this.coinCost;
    }

    public RewardItem getItemDatum() {
        return this.itemDatum;
    }

    @Override
    public String toString() {
        return "CoinShopItem(itemDatum=" + getItemDatum() + ", coinCost=" + getCoinCost() + ")";
    }
}
