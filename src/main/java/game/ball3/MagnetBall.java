/*
 * A magnet ball that shows a north image when polarity is 1 and a south image otherwise, centered
 * on the body. Its polarity is exposed through a getter. playMagnetEffect plays the clear sound
 * and spawns a skeleton effect plus a particle animation on the ball. It overrides neither hit nor
 * attach handling.
 */
package game.ball3;

import app.ball.BallType;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.ball2.BallBody;

public class MagnetBall extends BallBody {

    int polarity; //极性, 1=N极, 其他为S极

    public MagnetBall(int polarity) {
        super(BallType.CT磁铁球);

        this.polarity = polarity;

        Image actor;
        if (this.polarity == 1) {
            actor=ResourceManager.newCachedImage("images/game/balls/magnet/north.png");
        }else{
            actor=ResourceManager.newCachedImage("images/game/balls/magnet/south.png");
        }
        addActor(actor);
        ActorUtil.centerOn(actor, this);
    }

    public int getPolarity() {
        return polarity;
    }

    public void playMagnetEffect() {
        SoundEffects.playMagnetBallClear();

        spawnEffect("images/dbres/skeleton.json", this.ball);
        spawnAnimation("images/game/balls/magnet/pe/particle/citie", this.ball);
    }

    @Override
    public int getClearMask() {
        return -1;
    }
}
