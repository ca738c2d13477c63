/*
 * Sorts probability configurations into fixed and append groups and uses them to place balls. On
 * construction, and on each reload, every registry entry with targets for the held level is
 * wrapped in a RandomPosGen. Append configs all run on a ball, while fixed configs are tried in
 * order.
 */
package app.ball2;

import zenranex.ZenraNex;

import game.ball2.Ball;

import com.badlogic.gdx.utils.Array;
import app.model.Level;
import app.util2.Log;

public class BallPosGenerator { public BallPosGenerator(Level level) {
        this.context = level;
        reload();
    }
    private final Level context;
    /**
     * Clears both lists before rebuilding, so configs added earlier through register are dropped.
     */
    public void reload() {
        this.fixedConfigs.clear();
        this.appendConfigs.clear();
        for (ZenraNex zenraNex : ZenraNex.registry.values()) {
            if (!zenraNex.hasTargets(this.context)) continue;
            Log.trace("BallPRPosGenHelper", "\u6982\u7387\u914d\u7f6e:" + zenraNex);
            if (zenraNex.type.isAppendType) {
                this.appendConfigs.add(new RandomPosGen(zenraNex, this.context));
                continue;
            }
            this.fixedConfigs.add(new RandomPosGen(zenraNex, this.context));
        }
    }
    Array<RandomPosGen> fixedConfigs = new Array<RandomPosGen>();
    Array<RandomPosGen> appendConfigs = new Array<RandomPosGen>();
    /**
     * The same isAppendType flag that reload uses decides the list.
     */
    public void register(RandomPosGen config) {
        if (config.type.type.isAppendType) {
            this.appendConfigs.add(config);
        } else {
            this.fixedConfigs.add(config);
        }
    }
    /**
     * Every append config gets a chance to insert, and none stops the loop.
     */
    public void applyAppend(int nActiveLine, Ball ball, Array<Ball> existingBalls) {
        for (RandomPosGen randomPosGen : this.appendConfigs) {
            randomPosGen.tryInsert(nActiveLine, ball, existingBalls);
        }
    }
    // The first fixed config that yields a ball wins.
    public Ball pickPosition( int line, Array<Ball> balls) {
        // Stays null when no fixed config yields a ball, or when there are none.
        Ball ball = null;
        for (RandomPosGen randomPosGen : this.fixedConfigs) {
            ball = randomPosGen.generate( line, balls);
            if (ball == null) continue;
            break;
        }
        return ball;
    }
}
