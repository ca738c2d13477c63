/*
 * Poolable record of one evaluated option: a ball, its route, an index and block and color counts.
 * reset drops the ball and route references and zeroes blockCount and sameColors.
 */
package app.velberex;

import app.ballpath.BallPath;
import com.badlogic.gdx.utils.Pool;
import game.ball2.Ball;

public class VelbeRexPoint implements Pool.Poolable {
    public Ball ball;
    public int index;
    public int blockCount, blockMove, sameColors;
    public BallPath route;
    public VelbeRexPoint() {

    }

    @Override
    public void reset() {
        ball = null;
        blockCount = 0;
        sameColors = 0;
        route = null;
    }

    @Override
    public String toString() {
        // Prints only the three counters.
        return "VelbeRexPoint{" +
                "blockCount[" + blockCount + "]," +
                "blockMove[" + blockMove + "]," +
                "sameColors[" + sameColors + "]" +
                '}';
    }

}
