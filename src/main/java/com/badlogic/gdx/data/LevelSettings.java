/*
 * Builds a level's settings and rolls a random value that bonus levels scale up. Every
 * construction overwrites the static slot g, so b() returns the most recently built instance.
 */
package com.badlogic.gdx.data;

import app.json.GameConfig;
import app.util2.RandomUtil;

public class LevelSettings {
    private static LevelSettings g;
    private int f;

    public int e;
    public final int a;
    public final boolean b;
    public int c;
    public int d;

    public LevelSettings(int level, int lineCount, boolean bonusEnabled, boolean isChallenge, boolean isCrypt) {
        this.e = level;
        this.a = lineCount;
        this.b = bonusEnabled;
        int randomValue = RandomUtil.randomIntRange(GameConfig.getMinValue(), GameConfig.getMaxValue());
        this.f = randomValue;
        g = this;
        // bonus levels raise the rolled value
        if (bonusEnabled) {
            // Challenge wins when both flags are set, and neither flag applies without
            // bonusEnabled. A roll of 50 becomes 60 here or 70 for crypt, and the int cast drops
            // any fraction.
            if (isChallenge) {
                f = (int) (randomValue * 1.2f);
            } else if (isCrypt) {
                f = (int) (randomValue * 1.4f);
            }
        }
    }

    public static LevelSettings b() {
        return g;
    }

    public int a() {
        return f;
    }
}
