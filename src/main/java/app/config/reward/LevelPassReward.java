/*
 * Turns one tab-separated config row into an immutable reward record, reading columns 0 to 3 as
 * level, reward index, item and amount. Blank rows give null, and so do rows whose amount is below
 * 1, which are also trace-logged; text must be non-null, since trim is called on it first.
 */
package app.config.reward;

import com.badlogic.gdx.data.types.ItemType;

import app.util2.Log;

import app.json.ArrayParser;

public class LevelPassReward {
    public final int level;
    public final int index;
    public final ItemType item;
    public final int amount;

    public LevelPassReward(int level, int index, ItemType item, int amount) {
        this.level = level;
        this.index = index;
        this.item = item;
        this.amount = amount;
    }

    public static LevelPassReward parse(String text, int levelOffset) {
        if (text.trim().isEmpty())
            return null;
        text = text.trim();
        String[] columns = text.split("\t");
        int levelIndex = ArrayParser.parseInt(columns, 0, 0);
        int rewardIndex = ArrayParser.parseInt(columns, 1, 0);
        ItemType item = ArrayParser.parseItem(columns, 2);
        int amount = ArrayParser.parseInt(columns, 3, 0);
        if (amount < 1) {
            Log.trace("LevelPassRewardData", "解析配置:道具数量为0! config [", text, "]");
            return null;
        }
        if (levelIndex < 1) {
            levelIndex = 1;
        }
        // Levels below 1 were raised to 1 just above, so a row with level 0 and levelOffset 30
        // ends at level 31.
        levelIndex += levelOffset;
        return new LevelPassReward(levelIndex, rewardIndex, item, amount);
    }
}
