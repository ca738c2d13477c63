package app.streak;

import app.ball.BallType;
import app.ball2.RandomPosGen;
import app.model.Level;
import zenranex.ZenraNex;

/**
 * The win-streak reward in a level: places count windmill balls in the chain, within the level's
 * move limit. bindLevel places them (the base constructor runs before count is set).
 */
public class WindmillReward extends RandomPosGen {
    private final int count;

    public WindmillReward(int count, Level level) {
        super(ZenraNex.getConfig(BallType.FC风车球), level);
        this.count = count;
    }

    public void bindLevel(Level level) {
        clearQueues();
        insertAll(level.getMoveLimit(), new int[]{count}, null, null);
    }
}
