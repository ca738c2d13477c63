/*
 * Base for bodies stacked on top of a Ball's main body; they count as clearable only when
 * config.isFixed() holds.
 */
package game.ball2;

import app.ball.BallType;

public abstract class AttachedBall extends BallBody {

    public AttachedBall(BallType ballType) {
        super(ballType);
    }

    public boolean isClearable() {
        return config.isFixed();
    }

    public boolean isAttachedToBall() {
        return true;
    }

}
