/*
 * Defines a ball body that holds up to three colours as bits 1, 2 and 8 of colorMask and loses one
 * colour per matching hit. markSelectedOnHit picks the colour to strip, then either swaps the
 * sprite through getBallImagePath or, once a single bit remains, replaces the body through
 * ball.replaceBody. It then spawns a burst effect in the gameplay scene. getColorId and
 * getClearMask both expose the current mask.
 */
package game.ball3;

import app.audio.GameManager;
import app.audio.ResourceManager;
import app.ball.BallBits;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.effects2.BallBurstEffect;
import app.game3.GameplayScene;
import com.badlogic.gdx.utils.Array;
import app.util2.ActorUtil;
import app.util2.RandomUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.ball2.Ball;
import game.ball2.BallBody;

public class TricolorBall extends BallBody {
    /**
     * Bitmask of the colours still on the ball, and the key for getBallImagePath.
     */
    int colorMask;
    Image ballImage;

    public TricolorBall() {
        super(BallType.SS三色球);
        // color bits 1, 2 and 8 all set
        this.colorMask = 11;
        this.ballImage = ResourceManager.newCachedImage(getBallImagePath(colorMask));
        this.addActor(this.ballImage);
        ActorUtil.centerOn(this.ballImage, this);
    }

    /**
     * Maps the two- and three-colour masks to sprites: 3 = 1|2, 9 = 1|8, 10 = 2|8 and 11 = all
     * three. Any other mask yields "". The hit path never looks up a single-bit mask, because it
     * calls replaceBody instead.
     */
    public static String getBallImagePath(int colorMask) {
        switch (colorMask) {
            case 3:
                return "images/game/balls/tricolorBall/blueRed.png";
            case 9:
                return "images/game/balls/tricolorBall/yellowRed.png";
            case 10:
                return "images/game/balls/tricolorBall/yellowBlue.png";
            case 11:
                return "images/game/balls/tricolorBall/blueRedYellow.png";
            default:
                return "";
        }
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearMode, Ball target, int color, BallPath ballPath) {
        GameplayScene gameplayScene = GameManager.getGameWorld().getBoardLayer();
        // A colour of -1 means "any": one of the colours still present is chosen at random. For
        // example, mask 9 gives candidates 1 and 8.
        if (color == -1) {
            Array<Integer> matchColors = new Array<>();
            if(matchesColor(1)){
                matchColors.add(1);
            }
            if(matchesColor(2)){
                matchColors.add(2);
            }
            if(matchesColor(8)){
                matchColors.add(8);
            }
            color = matchColors.get(RandomUtil.randomInt(matchColors.size));
        }
        if (matchesColor(color)) {
            // Clears the hit colour's bit, e.g. 11 & ~2 leaves 9 (red and yellow).
            this.colorMask &= ~color;
            if (BallBits.isSingleFlag(this.colorMask)) {
                this.ball.replaceBody(this.colorMask);
            } else {
                this.ballImage.setDrawable(ResourceManager.getCachedSprite(getBallImagePath(this.colorMask)));
            }
            ballPath.endRound();
            gameplayScene.pending++;
            // The burst variant index is the colour's flag index shifted down by one.
            int burstIndex = BallBits.toFlagIndex(color);
            com.badlogic.gdx.scenes.scene2d.Actor burstEffect = new BallBurstEffect(gameplayScene, burstIndex - 1);
            burstEffect.setPosition(this.ball.getX(1), this.ball.getY(1), 1);
            gameplayScene.addToWorld(burstEffect);
        }
        // Returns true whether or not the colour matched.
        return true;
    }

    @Override
    public int getColorId() {
        return this.colorMask;
    }

    @Override
    public int getClearMask() {
        return this.colorMask;
    }
}
