/*
 * Vine overlay centered over the host ball; it keeps AttachedBall's hit handling and uses a clear
 * mask of -1.
 */
package app.ball3;

import app.audio.ResourceManager;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.util2.ActorUtil;
import game.ball2.AttachedBall;
import game.ball2.BallBody;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 藤蔓球
 */
public class VineBall extends AttachedBall {

    Image image;

    public VineBall() {
        super(BallType.TM藤蔓);
        addActor(image = ResourceManager.newCachedImage("images/game/balls/append_cage/nei-tengman.png"));
        ActorUtil.centerOn(image, this);
    }

    @Override
    public void onAttached(BallPath path) {
        // The break animation and sound play when the vine is attached to a path, not when it is
        // hit.
        BallBody.spawnAnimation("images/game/balls/append_cage/pe/tenManBall", ball);
        SoundEffects.playVineBreak();
    }

    @Override
    public int getClearMask() {
        return -1;
    }
}
