/*
 * Defines a barrel ball body whose inherited index counts hits from 0 up to 3. Each hit advances
 * to the next barrel sprite, plays a break sound and spawns a break animation. The third hit also
 * starts a pulsing scale animation and a particle effect. After 2.5 seconds, a callback fires a
 * bomb at the ball's path position, marks the ball selected, stops the particles and resets the
 * path effects.
 */
package game.ball3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.particle.ScaledParticleActor;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.ball2.Ball;
import game.ball2.BallBody;
import scene.action.CallAction;

public class WoodBall extends BallBody {
    Image woodImage;

    public WoodBall() {
        super(BallType.MT木桶球);
        this.addActor(woodImage = ResourceManager.newCachedImage(this.getWoodImagePath()));
        ActorUtil.centerOn(this.woodImage, this);
    }

    private String getWoodImagePath() {
        // Indices 0 to 3 select the four barrel stages, and any other value yields "".
        switch (this.index) {
            default:
                return "";
            case 0:
                return "images/game/balls/wood/nei-mutong1.png";
            case 1:
                return "images/game/balls/wood/nei-mutong2.png";
            case 2:
                return "images/game/balls/wood/nei-mutong3.png";
            case 3:
                return "images/game/balls/wood/nei-mutong4.png";
        }
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearMode, Ball target, int color, BallPath ballPath) {
        // Once index reaches 3, further hits change nothing.
        if (this.index < 3) {
            this.index++;
            SoundEffects.playBarrelBreak();
            woodImage.setDrawable(ResourceManager.getCachedSprite(this.getWoodImagePath()));
            BallBody.spawnAnimation("images/game/balls/wood/pe/mutongboom", ball);
            if (this.index == 3) {
                ScaledParticleActor particle = BallBody.spawnAnimation("images/game/balls/wood/pe/Pontoon", ball);
                // The particle actor is captured so the delayed callback can disable it when the
                // bomb fires.
                this.addAction(Actions.delay(2.5f, new CallAction() {
                    @Override
                    public void call() {
                        // The ball's position in the path is looked up when the delay ends, not at
                        // the time of the hit.
                        int index = ballPath.getBalls().indexOf(WoodBall.this.ball, true);
                        ballPath.effects.shootBombAt(index, WoodBall.this.ball.getPathProgress());
                        WoodBall.this.setSelected(true);
                        particle.setEnabledAll(false);
                        SoundEffects.playBarrelBombBlast();
                        WoodBall.this.addAction(new CallAction() {
                            @Override
                            public void call() {
                                ballPath.effects.reset();
                            }
                        });
                    }
                }));
                // The pulse speeds up in three phases: 3 × 0.3 s, 5 × 0.2 s and 5 × 0.1 s, which
                // is 2.4 s in all and ends just before the 2.5 s bomb callback.
                this.woodImage.addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.2f), Actions.scaleTo(1f, 1f, 0.1f))),
                        Actions.repeat(5, Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f))),
                        Actions.repeat(5, Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.05f), Actions.scaleTo(1f, 1f, 0.05f)))
                ));
            }
        }
        // Always returns false, even when the hit advanced the barrel.
        return false;
    }

    @Override
    public int getClearMask() {
        return -1;
    }
}
