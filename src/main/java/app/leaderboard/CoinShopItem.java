package app.leaderboard;

import com.badlogic.gdx.data.c_2;

/**
 * Immutable pairing of an item datum with its price in coins; neither value is checked.
 */
public class CoinShopItem {
    private final c_2 itemDatum;

    private final int coinCost;

    public CoinShopItem(c_2 itemDatum, int coinCost) {
        this.itemDatum = itemDatum;
        this.coinCost = coinCost;
    }

    public int getCoinCost() {
        return this.coinCost;
    }

    public c_2 getItemDatum() {
        return this.itemDatum;
    }

    @Override
    public String toString() {
        return "CoinShopItem(itemDatum=" + getItemDatum() + ", coinCost=" + getCoinCost() + ")";
    }
}
