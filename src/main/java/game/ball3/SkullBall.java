/*
 * A skull ball drawn from three stacked images. Any hit selects it and returns true, so the effect
 * continues past it. On attach it plays the skull break sound and spawns the skull spine animation
 * on the ball through the world model. Its clear mask is -1, so it is selected but never cleared
 * directly by color.
 */
package game.ball3;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import game.ball2.Ball;
import game.ball2.BallBody;

public class SkullBall extends BallBody {

    public SkullBall() {
        super(BallType.KL骷髅头);

        addAndBind(ResourceManager.newCachedImage("images/game/balls/skull/nei-kulou.png"));
        addAndBind(ResourceManager.newCachedImage("images/game/balls/skull/nei-kulouhuawen.png"));
        addAndBind(ResourceManager.newCachedImage("images/game/balls/skull/nei-kulouzhezhao.png"));
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearmode,Ball srcBall, int pointFlags, BallPath path) {
        this.setSelected(true);
        return true;//继续消除效果
    }

    @Override
    public void onAttached(BallPath attachedPath) {
        SoundEffects.playSkullBallBreak();

        attachedPath.worldModel.spawnAnimationOn("images/game/balls/skull/pe/Skull_ball.json", this.ball);
    }

    @Override
    public int getClearMask() {
        return -1;
    }
}
