/*
 * Feather layer that takes a set number of hits: each hit plays a sound, spawns an effect, shows a
 * 20-point popup and lowers remaining, swapping the image until the count reaches zero and the
 * layer is marked selected.
 */
package app.ball3;

import app.audio.ResourceManager;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.util2.ActorUtil;
import app.util2.StringUtil;
import game.ball2.AttachedBall;
import game.ball2.Ball;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FeatherBall extends AttachedBall {

    int remaining;
    Image image;

    public FeatherBall(int remaining) {
        super(BallType.B冰);
        this.remaining = remaining;
        addActor(image = ResourceManager.newCachedImage(getFeatherPath(remaining)));
        ActorUtil.centerOn(image, this);
    }

    /**
     * Counts above 3 share the 3 image, so 5 and 4 both give .../3.png; lower values are formatted
     * unchanged.
     */
    public static String getFeatherPath(int n) {
        if (n > 3) n = 3;
        return StringUtil.format("images/game/balls/feather/%d.png", n);
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode mode, Ball hit, int pathIndex, BallPath path) {
        SoundEffects.playIceBreak();
        path.worldModel.spawnEffect("images/game/balls/feather/pe/Marbler_feather_boom", ball);
        ball.showScorePopup(20);
        // Example: starting at 2, the first hit leaves 1 and shows image 1, and the second reaches
        // 0 and selects the layer; every hit returns true.
        if (--remaining > 0)
            setRemaining(remaining);
        else
            setSelected(true);
        return true;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
        if (remaining > 0)
            image.setDrawable(ResourceManager.getCachedSprite(getFeatherPath(remaining)));
        else
            setSelected(true);
    }

    @Override
    public int getClearMask() {
        // Uses the host body's clear mask instead of a fixed value.
        return ball.getBody().getClearMask();
    }
}
