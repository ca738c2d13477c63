/*
 * Single-hit cover: the first hit of any mode plays an ice animation and a sound on the host ball
 * and marks the cover selected.
 */
package app.ball3;

import app.audio.ResourceManager;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import game.ball2.AttachedBall;
import game.ball2.Ball;
import game.ball2.BallBody;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 雪盖
 */
public class SnowCoverBall extends AttachedBall {

    public SnowCoverBall() {
        super(BallType.ZZ罩子球);
        Image image = ResourceManager.newCachedImage("images/game/balls/snowCover/1.png");
        addAndBind(image);
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode mode, Ball hit, int pathIndex, BallPath path) {
        BallBody.spawnAnimation("images/game/balls/snowCover/pe/ice", ball);
        SoundEffects.playSnowBallExplode();
        // There is no hit counter, so one hit always removes the cover.
        setSelected(true);
        return true;
    }

    @Override
    public int getClearMask() {
        return -1;
    }
}
